package com.torrilor.quickclose.tester;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each test method runs on a fresh instance, so every test gets a newly set-up Prefs screen.
	 */
	private final Prefs screen = Robolectric.buildActivity(Prefs.class).setup().get();

	/**
	 * Calls the change listener directly rather than through the UI. A true result means the
	 * change is accepted; the stored value is not checked here.
	 */
	private void change(String key, Object value) {
		Preference preference = screen.findPreference(key);
		assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
	}

	@Test
	public void showsThePreferences() {
		for (String key : new String[] {"ICON", "VIBRATE", "SOUND", "BOOT"}) {
			assertTrue(screen.findPreference(key) instanceof CheckBoxPreference);
		}
		// Entry values are compared in order, so reordering the XML arrays would fail this.
		assertArrayEquals(new String[] {"1", "2", "3", "4"}, ((ListPreference) screen.findPreference("LIST")).getEntryValues());
		assertArrayEquals(new String[] {"1", "2", "3"}, ((ListPreference) screen.findPreference("DELAYL")).getEntryValues());
		assertTrue(screen.findPreference("RST") != null);
	}

	@Test
	public void iconAndDelayRestartOnlyARunningShaker() {
		// Nothing is listed as running yet, so these changes must neither stop nor start
		// ShakerService.
		change("ICON", false);
		change("DELAYL", "3");
		assertNull(shadowOf(app).getNextStoppedService());
		assertNull(shadowOf(app).getNextStartedService());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, ShakerService.class);
		// Once ShakerService is listed as running, each change must stop it and then start it
		// again. The values differ from the ones set above: ICON goes from false to true and
		// DELAYL from "3" to "1".
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
		for (String key : new String[] {"ICON", "DELAYL"}) {
			change(key, key.equals("ICON") ? true : "1");
			assertEquals(ShakerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
			assertEquals(ShakerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
	}

	@Test
	public void resetWritesTheDefaultsAndReopens() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Every key is first set away from its reset value, and each getter below falls back to
		// the opposite of the expected default. An assertion can therefore only pass if the reset
		// itself wrote the key.
		prefs.edit().putBoolean("ICON", false).putBoolean("VIBRATE", false).putBoolean("SOUND", true)
				.putBoolean("BOOT", false).putString("LIST", "4").putString("DELAYL", "1").commit();
		Preference reset = screen.findPreference("RST");
		assertTrue(reset.getOnPreferenceClickListener().onPreferenceClick(reset));

		assertTrue(prefs.getBoolean("ICON", false));
		assertTrue(prefs.getBoolean("VIBRATE", false));
		assertFalse(prefs.getBoolean("SOUND", true));
		assertTrue(prefs.getBoolean("BOOT", false));
		assertEquals("2", prefs.getString("LIST", null));
		assertEquals("2", prefs.getString("DELAYL", null));
		assertTrue(screen.isFinishing());
		assertEquals(Prefs.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
