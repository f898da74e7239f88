/*
 * Drives ShakerService with fake accelerometer readings and checks what it does. setUp registers
 * an accelerometer, the media info for the memoa sound and a listener that collects every
 * MediaPlayer shadow. feed pushes readings and returns the next started activity, so each check
 * consumes the home intent it causes. The tests cover the notification, the shake rule, the
 * VIBRATE and SOUND actions, the LIST thresholds and the DELAYL values.
 */
package com.torrilor.quickclose.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ShakerServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final List<ShadowMediaPlayer> played = new ArrayList<>();
	private ShadowSensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void setUp() {
		// Without an added accelerometer the service would have no sensor to listen to, and
		// sendSensorEventToListeners would reach nobody.
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// The shadow player needs media info for this resource URI before it can be prepared and
		// started, so the sound can reach STARTED.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.memoa),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
	}

	private ServiceController<ShakerService> start() {
		return Robolectric.buildService(ShakerService.class).create();
	}

	/** Sends the readings, three values each, and returns the activity started, if any. */
	private Intent feed(float... xyz) {
		// Readings go in groups of three. A length that is not a multiple of three would read past
		// the end of the array.
		for (int i = 0; i < xyz.length; i += 3) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {xyz[i], xyz[i + 1], xyz[i + 2]}).build());
		}
		return shadowOf(app).getNextStartedActivity();
	}

	private Notification sensorNotification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void notificationFollowsIconAndGoesOnDestroy() {
		ServiceController<ShakerService> service = start();
		Notification shown = sensorNotification();
		assertEquals("Quick Close", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Sensor active", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Sensor activated", shown.tickerText.toString());
		assertEquals(R.drawable.ic_launcher, shown.getSmallIcon().getResId());
		assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(Notification.PRIORITY_DEFAULT, shown.priority);

		service.destroy();
		assertNull(sensorNotification());
		assertTrue(sensors.getListeners().isEmpty());

		// The service is rebuilt after the preference changes, so this checks that ICON is read
		// when the notification is built.
		prefs.edit().putBoolean("ICON", false).commit();
		start();
		assertEquals(Notification.PRIORITY_MIN, sensorNotification().priority);
	}

	@Test
	public void shakeOpensTheHomeScreen() {
		start();
		// From (0,0,0) to (6,7,1) both x and y change by 6 or 7, and back to (0,0,0) they change
		// by 6 and 7 again. Two such changes in a row open the home screen.
		Intent home = feed(0, 0, 0, 6, 7, 1, 0, 0, 0);
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void aShakeNeedsTwoAxesTwiceInARow() {
		start();
		// Only x moves by 6 here, while y and z move by 1, so neither change counts.
		assertNull(feed(0, 0, 0, 6, 1, 1, 0, 0, 0));
		// a change, a still reading, then a change again
		assertNull(feed(6, 7, 1, 6, 7, 1, 0, 0, 0));
		// The reading before this one went from (6,7,1) to (0,0,0), one counted change after the
		// still reading. Moving to (0,6,7) changes y by 6 and z by 7, which is the second change
		// in a row.
		assertTrue(feed(0, 6, 7).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void vibrateAndSoundPickTheAction() {
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		boolean[][] cases = {{true, true}, {false, true}, {true, false}, {false, false}};
		for (boolean[] c : cases) {
			prefs.edit().putBoolean("VIBRATE", c[0]).putBoolean("SOUND", c[1]).commit();
			// The collected players and the vibrator state are reset so that results from the
			// previous combination cannot pass this one.
			played.clear();
			vibrator.cancel();
			ServiceController<ShakerService> service = start();
			assertTrue(feed(0, 0, 0, 6, 7, 1, 0, 0, 0).hasCategory(Intent.CATEGORY_HOME));
			assertEquals(c[0], shadowOf(vibrator).isVibrating());
			assertEquals(c[1] ? 1 : 0, played.size());
			assertTrue(played.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
			service.destroy();
		}
	}

	@Test
	public void listSetsTheThresholdAndOtherValuesKeepIt() {
		String[] lists = {"1", "2", "3", "4", "7"};
		// Expected thresholds follow LIST one to one, and an unlisted value such as "7" expects
		// 11, the same as "4".
		int[] thresholds = {3, 5, 8, 11, 11};
		for (int i = 0; i < lists.length; i++) {
			prefs.edit().putString("LIST", lists[i]).commit();
			float t = thresholds[i];
			ServiceController<ShakerService> service = start();
			// For "1", t is 3: x changes by 4 but y changes by exactly 3, which does not exceed
			// it, so only one axis counts and nothing opens.
			assertNull(feed(0, 0, 0, t + 1, t, 0, 0, 0, 0));
			// x and z change by t plus 0.5 going out and again coming back to zero, two counted
			// changes in a row, so the home screen opens.
			assertTrue(feed(t + 0.5f, 0, t + 0.5f, 0, 0, 0).hasCategory(Intent.CATEGORY_HOME));
			service.destroy();
		}
	}

	@Test
	public void delayRegistersTheListenerOnlyForItsThreeValues() {
		for (String delay : new String[] {"1", "2", "3", "9"}) {
			prefs.edit().putString("DELAYL", delay).commit();
			ServiceController<ShakerService> service = start();
			// The test expects one listener for "1", "2" and "3" and none for "9".
			assertEquals(delay.equals("9") ? 0 : 1, sensors.getListeners().size());
			service.destroy();
		}
	}
}
