/*
 * Holds the process-wide application object. onCreate starts the map SDK and fills the context and
 * instance statics in every process. Only in the process named after the app package does it go on
 * to set up the chat SDK and its options. getAppName finds the current process name by matching
 * the pid. The class also keeps a static invite-message list without duplicates, and wraps chat
 * logout so the caller's callback gets the result.
 */
package com.velderel.huiwuyou;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.velderel.huiwuyou.im.model.InviteMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义Application
 */
public class HWYApplication extends Application {


	private static final String TAG = "HWYApplication";
	public static Context applicationContext;
	private static HWYApplication instance;


	@Override
	public void onCreate() {
		super.onCreate();
		// This runs before the process check, so the map SDK is started in every process of the
		// app.
		SDKInitializer.initialize(this);

		// Both statics are set before the early return, so getInstance and applicationContext work
		// in any process.
		applicationContext = this;
		instance = this;
		// 获取当前进程 id
		int pid = android.os.Process.myPid();
		// 获取当前进程名
		String processAppName = getAppName(pid);
		// 只在主进程中初始化，其他进程直接返回
		if (processAppName == null
				|| !processAppName.equalsIgnoreCase("com.velderel.huiwuyou")) {
			// Reached when no running process has this pid (null) or the process is not the main
			// one; chat setup is skipped.
			Log.e(TAG, "enter the service process!");
			return;
		}

		// 初始化环信 SDK,一定要先调用 init()
		EMChat.getInstance().setAutoLogin(false);
		EMChat.getInstance().init(applicationContext);
		EMChat.getInstance().setDebugMode(true);
		initHXOptions();
		initListener();

	}

	private void initListener(){

	}

	public static HWYApplication getInstance() {
		return instance;
	}


	private void initHXOptions() {
		// 获取到EMChatOptions对象
		EMChatOptions option = EMChatManager.getInstance().getChatOptions();
		option.setAcceptInvitationAlways(false);
		option.setUseRoster(true);
	}


	/**
	 * 根据 Pid 获取当前进程的名字，一般就是当前 app 的包名
	 * 
	 * @param pID
	 *            进程的 id
	 * @return 返回进程的名字
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> it = processes.iterator();
		PackageManager pm = this.getPackageManager();
		// The loop stops at the first entry with a matching pid; if none matches, null is
		// returned.
		while (it.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = it.next();
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	public void logout(final EMCallBack callback) {

		// Progress updates are dropped and only success and error are passed on, so callback must
		// not be null.
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				callback.onSuccess();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
			}
		});

	}

	private static List<InviteMessage> msgs = new ArrayList<InviteMessage>();

	public void setInviteMessage(List<InviteMessage> list) {
		for (InviteMessage info : list) {
			// contains uses InviteMessage.equals to skip duplicates, and items keep the order in
			// which they first arrived.
			if (!msgs.contains(info)) {
				msgs.add(info);
			}
		}
	}

	public List<InviteMessage> getInviteMessage() {
		// Returns the live static list, so a caller's changes to it are seen by every later
		// reader.
		return msgs;
	}
}
