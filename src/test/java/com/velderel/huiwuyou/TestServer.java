package com.velderel.huiwuyou;

import android.os.Looper;

import com.common.util.MyUrlUtils;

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
