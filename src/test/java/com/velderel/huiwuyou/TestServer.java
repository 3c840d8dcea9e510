package com.velderel.huiwuyou;

import android.os.Looper;
import android.widget.EditText;

import com.common.util.MyUrlUtils;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The backend replacement for tests: one per class loader, on a free port, with the app pointed at it. */
public class TestServer {
	private static Backend backend;

	/** Starts the backend once (later calls reuse it) and sets the app's host to it. */
	public static synchronized Backend start() {
		try {
			if (backend == null)
				backend = Backend.start(0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("hwy.host", backend.base);
		MyUrlUtils.mHost = backend.base;
		return backend;
	}

	/** Reloads the backend's store from the seed. */
	public static void reset() {
		start().reset();
	}

	/** The backend as seeded, with nobody logged in. */
	public static Backend fresh() {
		Backend b = start();
		b.reset();
		LoginInfo.userInfo = null;
		LoginActivity.isLoginHX = false;
		return b;
	}

	/** Logs in through the login screen and waits until it closes. */
	public static void login(String phone, String pwd) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.edt_user_name)).setText(phone);
		((EditText) a.findViewById(R.id.edt_pwd)).setText(pwd);
		a.findViewById(R.id.submit).performClick();
		waitFor(a::isFinishing);
	}

	/** Runs the main looper until cond holds (the app's HTTP answers arrive on it); fails after ~10 s. */
	public static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met within 10 s; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
