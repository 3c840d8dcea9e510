// Stand-in for the Easemob IM SDK 2.x EaseMobException: the checked exception of the blocking IM calls.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
