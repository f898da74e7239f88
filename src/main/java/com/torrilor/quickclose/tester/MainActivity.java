/*
 * Launcher screen: creating it starts ShakerService, and its two layout buttons open the Prefs and
 * Stop screens. It keeps no state of its own.
 */
package com.torrilor.quickclose.tester;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// opening the app starts the shaker
		startService(new Intent(this, ShakerService.class));
	}

	// the two buttons of R.layout.main, joined by android:onClick
	public void openPrefs(View v) {
		startActivity(new Intent(this, Prefs.class));
	}

	public void openStop(View v) {
		startActivity(new Intent(this, Stop.class));
	}

}
