/*
 * Launches the app through the package's launch intent, as a home screen would, then follows what
 * happens next. Resolving the launch intent checks that the manifest points at MainActivity. The
 * test then checks the service that launch starts, that service's ongoing notification, and the
 * two activities the screen's buttons open.
 */
package com.torrilor.quickclose.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does; the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchStartsShakerAndOpensPrefsAndStop() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() drives create, start and resume, so the startService call in onCreate is already
		// recorded when the next line reads it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		Intent shaker = shadowOf(app).getNextStartedService();
		assertEquals(ShakerService.class.getName(), shaker.getComponent().getClassName());
		// Robolectric only records a startService call, so the service is built from the recorded
		// intent to run its onCreate and post notification 1.
		Robolectric.buildService(ShakerService.class, shaker).create();
		Notification sensor = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertTrue((sensor.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		main.findViewById(R.id.settings).performClick();
		// Started activities are queued in order, so each click is read back right after it
		// happens.
		assertEquals(Prefs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.stop).performClick();
		assertEquals(Stop.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
