package com.obdera.yanxiu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** Starts the stand-in server on the port the settings name; idles the main looper while replies arrive. */
public abstract class ServerTestBase {
	static StubServer server;

	@BeforeClass
	public static void startServer() {
		System.setProperty("stubserver.quiet", "true");
		server = StubServer.start(StubServer.DEFAULT_PORT, new File("stubs/server/seed.json"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper's tasks until the condition holds (or 10 s pass); returns the condition. */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return done.call();
	}
}
