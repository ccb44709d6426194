/*
 * End-to-end Robolectric tests of push messaging against a local PushServer: registration through
 * GCM and ServerUtilities, unregistration, a message reaching the game core and the notification
 * bar, and the opened report sent when the game starts from a push. Each test starts a fresh
 * server and launches the game, and gcmAnswers feeds GCM's answers straight into GCMIntentService.
 * server.devices holds registered devices keyed by registration id, and server.opened holds the
 * opened reports.
 */
package com.syvitia.castleclash_pt;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.push.NotifyTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import pushserver.PushServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private PushServer server;
	private CastleClash game;

	@Before
	public void start() throws Exception {
		// The server is up before the launch, because the last test expects the launch itself to
		// report to it.
		server = new PushServer().start();
		game = Game.launch(Game.launcher());
	}

	@After
	public void stop() {
		// Stopping after every test frees the server for the next test's start.
		server.stop();
	}

	/** GCM's answer, delivered to the app's service as GCM's own service would. */
	private void gcmAnswers(Intent answer) {
		// onHandleIntent is called directly on a created service, so the answer is handled on the
		// test thread before this returns.
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(answer);
	}

	private static Intent registration(String regId) {
		// A REGISTRATION intent with registration_id is what GCMBaseIntentService reads a
		// successful registration from.
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", regId);
	}

	@Test
	public void firstRegistrationGoesThroughGcmToThePushServer() throws Exception {
		// Unregistering first drops any earlier registration, so RegisterGCM has to ask GCM for a
		// new id.
		game.UnRegisterGCM();
		game.RegisterGCM("12345");
		// RegisterGCM asks GCM by starting the REGISTER service, and until GCM answers the server
		// does not hold the device.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(game).getNextStartedService().getAction());
		assertFalse(game.IsRegisterGCM());

		gcmAnswers(registration("reg-1"));
		Map<String, String> device = server.devices.get("reg-1");
		assertEquals("12345", device.get("igg_id"));
		// onRegistered sends CastleClash.DEVICE_TYPE, expected here as 3.
		assertEquals("3", device.get("device_type"));
		assertEquals(CastleClash.tz, device.get("tz"));
		assertEquals(CastleClash.country, device.get("country"));
		assertEquals(CastleClash.serialId, device.get("serial_id"));
		assertEquals(CastleClash.language, device.get("language"));
		assertTrue(game.IsRegisterGCM());

		game.UnRegisterGCM();
		assertTrue(server.devices.isEmpty());
		// The output must mention unregister.php exactly once: n mentions split the text into n +
		// 1 pieces.
		assertEquals(1, Game.core().split("unregister.php").length - 1);
	}

	@Test
	public void aDeviceKnownToGcmOnlyRegistersInTheBackgroundOrUnregistersFromGcm() throws Exception {
		// With the server down, the registration answer cannot reach it, so only GCM knows the
		// device.
		server.stop();
		gcmAnswers(registration("reg-2"));
		assertFalse(game.IsRegisterGCM());
		// With a GCM id but no server registration, and the server still down, RegisterGCM must
		// end by asking GCM to unregister.
		game.RegisterGCM("777");
		Game.await(() -> shadowOf(game).peekNextStartedService() != null);
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(game).getNextStartedService().getAction());

		server = new PushServer().start();
		// With a server again, the same call registers in the background, and await polls until
		// IsRegisterGCM turns true.
		game.RegisterGCM("777");
		Game.await(() -> game.IsRegisterGCM());
		assertEquals("777", server.devices.get("reg-2").get("igg_id"));
	}

	@Test
	public void aPushMessageReachesTheGameAndANotificationThatOpensIt() throws Exception {
		game.RegisterGCM("12345");
		// The "" extra is the message id that the opened report sends as qid, and status is sent
		// as q_status.
		gcmAnswers(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your castle is under attack")
				.putExtra("", "q-77").putExtra("status", "1"));
		Game.awaitCore("Your castle is under attack");

		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel created at launch must exist, and the notification must be posted on it.
		assertNotNull(manager.getNotificationChannel(NotifyTool.CHANNEL_ID));
		ShadowNotificationManager notifications = shadowOf(manager);
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals(NotifyTool.CHANNEL_ID, shown.getChannelId());
		// getSavedIntent returns the intent inside the PendingIntent, carrying the extras copied
		// from the message.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(CastleClash.class.getName(), open.getComponent().getClassName());
		assertEquals("q-77", open.getStringExtra(""));

		NotifyTool.checkNotify(game);
		assertTrue(notifications.getAllNotifications().isEmpty());
	}

	@Test
	public void openingTheGameFromAPushReportsTheMessageOpened() throws Exception {
		// Launching with a notification's extras must report the message opened; await polls
		// because the report goes out in the background.
		Game.launch(Game.launcher().putExtra("", "q-77").putExtra("status", "1"));
		Game.await(() -> !server.opened.isEmpty());
		assertEquals("q-77", server.opened.get(0).get("qid"));
		assertEquals("1", server.opened.get(0).get("q_status"));
	}
}
