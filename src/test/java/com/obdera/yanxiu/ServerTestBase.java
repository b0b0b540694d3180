/*
 * Starts one StubServer per test class before any test runs and stops it after the last one. The
 * port comes from the app's settings file and the data from the seed file. idleUntil is the shared
 * way to wait for replies: it runs queued main-looper tasks until a condition holds.
 */
package com.obdera.yanxiu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** Starts the stand-in server on the port the app's settings name; idles the main looper while replies arrive. */
public abstract class ServerTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		System.setProperty("stubserver.quiet", "true");
		File seed = new File("stubs/server/seed.json");
		server = StubServer.start(StubServer.settingsPort(new File("src/main/assets/@courses.example.properties")), seed);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper's tasks until the condition holds (or 10 s pass); returns the condition. */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The 10 ms sleep lets server and worker threads post replies between idles; the final
		// call returns true even on a late success.
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return done.call();
	}
}
