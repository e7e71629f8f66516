package com.torrelia.location;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.util.MD5;
import com.torrelia.location.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;
import com.torrelia.server.LocationServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the job tests: the server stand-in runs in-process for each test, and the app's stored
 * server address points at it and the SI code is the bundled one, as MainActivity leaves them after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected LocationServer server;
	protected PreferenceUtil preference;
	private HttpServer fixedServer;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port, so tests do not clash with each other or with AppStart's
		// fixed 8088.
		server = LocationServer.start(0, new File("stubs/server/server-data.txt"));
		String address = "http://127.0.0.1:" + server.getPort();
		preference = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		// Both the stored preference and the Application's copy are set, so code reading either
		// one reaches this server.
		preference.setServerIP(address);
		preference.setSICode("1001");
		preference.setCurrentVersion("1.2.0");
		LocationApplication.getInstance().setSeverIP(address);
	}

	@After
	public void stopServer() {
		server.stop();
		if (fixedServer != null) {
			fixedServer.stop(0);
		}
	}

	/** Points the app at a server that gives every request this answer: a reply the stand-in never gives. */
	protected void answerEveryRequestWith(String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		// Bound to a free loopback port; stopServer stops it after the test.
		fixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixedServer.createContext("/", exchange -> {
			// The length is the byte count, not the character count, so Chinese text in json is
			// sent whole.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		fixedServer.start();
		String address = "http://127.0.0.1:" + fixedServer.getAddress().getPort();
		preference.setServerIP(address);
		LocationApplication.getInstance().setSeverIP(address);
	}

	/** Saves the account as LoginActivity does (MD5 password). */
	protected void saveUser(String phone, String password, boolean autoLogin) {
		// Starts from the stored record, so fields not set here keep their values.
		UserIdAndPasswordInfo info = preference.getUserId();
		info.setUserid(phone);
		info.setUserPassword(MD5.getMD5Str(password));
		info.setAutoLogin(autoLogin);
		preference.setUserId(info);
	}

	/** Lets the main looper run (Volley's answers and timers arrive there) until the condition holds. */
	protected static boolean waitFor(BooleanSupplier condition) {
		// At most 200 rounds of 50 ms of looper time, 10 seconds in all. It returns false rather
		// than failing, so the caller does the assert.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as not met.
				return false;
			}
		}
		return false;
	}

	protected static Intent nextActivity() {
		// Each call consumes one started Intent and returns null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static Intent nextService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}
}
