package com.velderel.huiwuyou.im.model;

/**
 * 好友邀请
 */
public class InviteMessage {
	// 邀请人的环信 id
	public String from;
	// 邀请理由
	public String reason;
	public InviteMesageStatus status;

	public enum InviteMesageStatus {
		// 被邀请
		BEINVITEED
	}
}
