/*
 * Checks the pause cycle and the boot receiver. Tapping the sensor notification swaps
 * ShakerService for PauseServ. Tapping the pause notification asks for ShakerService again, and a
 * newly created ShakerService stops PauseServ if the ActivityManager lists it as running.
 * BOOT_COMPLETED starts the shaker unless the BOOT preference is false.
 */
package com.torrilor.quickclose.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PauseAndBootTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Broadcasts are delivered on the main looper, so it is idled before returning; otherwise the
	 * receiver would not have run when the assertions look.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappingTheSensorNotificationPauses() throws Exception {
		Robolectric.buildService(ShakerService.class).create();
		// The pending intent is sent, then the looper is idled so its start and stop calls are
		// recorded before they are read.
		notifications.getNotification(1).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PauseServ.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(ShakerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// After those two records have been read, this broadcast must leave the start and stop
		// queues empty.
		broadcast(new Intent(app, ButtonRec.class).putExtra("ButtonPressInt", 11));
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void pauseNotificationResumesAndShakerEndsThePause() throws Exception {
		ServiceController<PauseServ> pause = Robolectric.buildService(PauseServ.class).create();
		Notification paused = notifications.getNotification(2);
		assertEquals("Sensor paused", paused.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((paused.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		paused.contentIntent.send();
		assertEquals(ShakerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PauseServ.class);
		// Creating ShakerService only stops PauseServ when PauseServ appears among the running
		// services, so the fake list makes that branch run.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
		Robolectric.buildService(ShakerService.class).create();
		assertEquals(PauseServ.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// stopService is only recorded and does not destroy the built service, so destroy is
		// called by hand to run onDestroy and cancel id 2.
		pause.destroy();
		assertNull(notifications.getNotification(2));
	}

	@Test
	public void bootStartsShakerUnlessBootIsOff() {
		// No BOOT value is stored yet, so this checks that the shaker starts when the key is
		// absent.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(ShakerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("BOOT", false).commit();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
