/*
 * Shows an ongoing "Sensor paused" notification for as long as this started service lives.
 * onCreate posts it and stores the NotificationManager in a field, and onDestroy uses that field
 * to cancel the same id, so onCreate must have run first. Tapping the notification sends an intent
 * to ShakerService.
 */
package com.torrilor.quickclose.tester;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class PauseServ extends Service {

	/**
	 * Differs from id 1, which the tests read as the active-sensor notification, so cancelling
	 * this one leaves that one alone.
	 */
	int NOTIFICATION_ID = 2;
	NotificationManager mNotificationManager;

	@Override
	public void onCreate() {
		// tapping the notification starts ShakerService again, which stops this service
		PendingIntent resume = PendingIntent.getService(this, 2, new Intent(this, ShakerService.class), 0);
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Quick Close")
				.setContentText("Sensor paused")
				.setOngoing(true)
				.setTicker("Sensor paused")
				.setContentIntent(resume);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

}
