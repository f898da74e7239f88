/*
 * Shows a small screen with two buttons: one stops ShakerService, whose onDestroy removes the
 * notification and the sensor listener, and the other closes the screen.
 */
package com.torrilor.quickclose.tester;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Stop extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stop);
		Button stopButton = this.findViewById(R.id.button15);

		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen stays open after the service stops, and only the second button
				// finishes it.
				stopShaker();
			}
		});
		
		Button closeButton = this.findViewById(R.id.button51);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	 public void stopShaker() {
		 stopService(new Intent(this, ShakerService.class));
		 
	}
	
	}
