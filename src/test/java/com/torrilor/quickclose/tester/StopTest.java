/*
 * Opens the Stop screen and clicks its two buttons in turn. button15 must record a stop of
 * ShakerService while the screen stays open. button51 must only finish the screen and record no
 * further stop. Checking both results after each click shows that neither button also does the
 * other's job.
 */
package com.torrilor.quickclose.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StopTest {

	@Test
	public void stopButtonStopsShakerAndCloseButtonOnlyCloses() {
		Stop screen = Robolectric.buildActivity(Stop.class).setup().get();
		screen.findViewById(R.id.button15).performClick();
		assertEquals(ShakerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.button51).performClick();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
	}
}
