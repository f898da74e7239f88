/*
 * Runs in the background listening to the accelerometer, and when the phone is shaken it sends the
 * user to the home screen with optional vibration and sound. onCreate stops any pause service,
 * posts an ongoing notification whose tap broadcasts the pause code to ButtonRec, and registers
 * the sensor listener at the rate chosen by DELAYL. Each sensor event shifts the current reading
 * into the previous fields and then tests the change against the LIST threshold. Two large changes
 * in a row trigger executeShakeAction. START_STICKY asks the system to recreate the service if it
 * is killed.
 */
package com.torrilor.quickclose.tester;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class ShakerService extends Service {


	

	/**
	 * Latest reading per axis, and the Previous fields hold the reading before it, both kept by
	 * updateAccelParameters.
	 */
	private float xAccel;
	private float yAccel;
	private float zAccel;
	private float xPreviousAccel;
	private float yPreviousAccel;
	private float zPreviousAccel;
	/**
	 * firstUpdate makes the first event its own baseline, and shakeInitiated records that the last
	 * event was already a large change.
	 */
	private boolean firstUpdate = true;
	private boolean shakeInitiated = false;
	/**
	 * Overwritten from LIST on every check, and a LIST value outside 1 to 4 leaves the last value
	 * in place.
	 */
	public static int shakeThreshold = 5;
	NotificationManager mNotificationManager;
	/**
	 * The same id is used to post and to cancel, so onDestroy removes exactly this notification.
	 */
	int NOTIFICATION_ID =1;

	private SensorManager sensormanager;
	@Override
	public void onCreate() {
		// If PauseServ is running it is stopped before this service sets up, so starting this
		// service ends a pause.
		endPause();
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		 boolean showIcon = prefs.getBoolean("ICON", true);
		 
		 Bundle extras = new Bundle();
		 // ButtonRec checks for 12 before swapping this service for PauseServ.
		 extras.putInt("ButtonPressInt",12);

		         Intent broadcastIntent = new Intent(this, ButtonRec.class);
		         broadcastIntent.putExtras(extras);
		         broadcastIntent.setAction(null);
		         
		         // FLAG_UPDATE_CURRENT replaces the extras of any earlier PendingIntent made with
		         // request code 12345.
		         PendingIntent pauseIntent = PendingIntent.getBroadcast(this, 12345, broadcastIntent , PendingIntent.FLAG_UPDATE_CURRENT);
		      
		 NotificationCompat.Builder mBuilder =
		         new NotificationCompat.Builder(this)
		         .setSmallIcon(R.drawable.ic_launcher)
		         .setContentTitle("Quick Close")
		         .setContentText("Sensor active")
		         .setOngoing(true)
		         .setTicker("Sensor activated");
		 // With ICON off the notification drops to minimum priority but is still posted, and
		 // setOngoing keeps it from being swiped away.
		 if (showIcon)
		 mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		 else
			 mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
		 



		 mBuilder.setContentIntent(pauseIntent);
		 mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		 mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		 
		
		sensormanager = (SensorManager) getSystemService(SENSOR_SERVICE);
			// Only "1", "2" and "3" register the listener, at the fastest, normal and game rates,
			// and any other DELAYL value leaves the sensor unregistered.
			String delay = prefs.getString("DELAYL", "2");
			if(delay.contentEquals("1")) {
				sensormanager.registerListener(sensorListener, sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
			}
			 if(delay.contentEquals("2")) {
					sensormanager.registerListener(sensorListener, sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
				}
			 if(delay.contentEquals("3")) {
					sensormanager.registerListener(sensorListener, sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
				}	

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
	    // Start requests carry no data, because all setup happens once in onCreate.
	    return START_STICKY;
	  }
	
private final SensorEventListener sensorListener = new SensorEventListener() {


		


		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Readings are shifted first so that the checks below compare this event with the one
			// before.
			updateAccelParameters(event.values[0],event.values[1],event.values[2]);
			
			// a shake needs two consecutive large changes
			if ((!shakeInitiated) && isAccelerationChanged()) {
				shakeInitiated = true;
			} else if ((shakeInitiated) && isAccelerationChanged()) {
				// The flag stays set after firing, so each further large change in a row fires the
				// action again until a small change clears it.
				executeShakeAction();
			} else if ((shakeInitiated) && (!isAccelerationChanged())) {
				shakeInitiated = false;
			}

		}};

		/**
		 * LIST is read again on every event, so a new sensitivity applies without a restart. At
		 * least two axes must each move by more than the threshold. For example, with LIST "3"
		 * (threshold 8), deltas of 9, 10 and 2 pass through x and y, while 9, 2 and 2 do not.
		 */
		protected boolean isAccelerationChanged() {
			final SharedPreferences getPrefs1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			String values = getPrefs1.getString("LIST", "2");
			if(values.contentEquals("1")) {
				shakeThreshold = 3;
			}
			 if(values.contentEquals("2")) {
				shakeThreshold = 5;
			 }	
			 if(values.contentEquals("3")) {
					shakeThreshold = 8;
			 }		
				 if(values.contentEquals("4")) {
						shakeThreshold = 11;
				 }
			float deltaX = Math.abs(xPreviousAccel - xAccel);
			float deltaY = Math.abs(yPreviousAccel - yAccel);
			float deltaZ = Math.abs(zPreviousAccel - zAccel);
			return (deltaX > shakeThreshold && deltaY > shakeThreshold)|| (deltaX > shakeThreshold && deltaZ > shakeThreshold)|| (deltaY > shakeThreshold && deltaZ > shakeThreshold);
		}

		protected void updateAccelParameters(float xNewAccel, float yNewAccel,float zNewAccel) {
			// On the first event previous and current are equal, so every delta is zero and no
			// shake can start.
			if (firstUpdate) {
				xPreviousAccel = xNewAccel;
				yPreviousAccel = yNewAccel;
				zPreviousAccel = zNewAccel;
				firstUpdate = false;
			} else {
				xPreviousAccel = xAccel;
				yPreviousAccel = yAccel;
				zPreviousAccel = zAccel;
			}
			xAccel = xNewAccel;
			yAccel = yNewAccel;
			zAccel = zNewAccel;
		}
		
		@Override
		public void onDestroy() {
		    super.onDestroy();
		    // Unregistering ends sensor callbacks once the service is gone.
		    sensormanager.unregisterListener(sensorListener);
		    mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		    mNotificationManager.cancel(NOTIFICATION_ID);
		}
		
		public void vib() {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			long[] pattern = {1000};
			vibrator.vibrate(pattern, 0);
			vibrator.vibrate(100);
			
		}
		
		public void playSound()
		{
			// Each call creates its own player, which is released when playback completes.
			MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.memoa);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mPlayer.start();
		}
		
		public void close()
		{
			// The home intent sends the current app to the background rather than ending it, and
			// NEW_TASK is needed because a service has no activity task to launch into.
			Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
		}
		private void executeShakeAction()
		{
			// VIBRATE and SOUND select one of four branches, and each branch sends the user home,
			// while the two with SOUND on also play the sound.
			boolean value = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("VIBRATE", true);
			boolean value2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SOUND", false);
			if (value && value2) //vib and sound
			{
				vib();
				
				close();
				playSound();
			}
				if (!value && value2) //just sound
				{
					Intent i = new Intent(Intent.ACTION_MAIN);
		            i.addCategory(Intent.CATEGORY_HOME);
		            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(i);
					playSound();
			}
				if (value && !value2) //just vib
				{
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					long[] pattern = {1000};
					vibrator.vibrate(pattern, 0);
					vibrator.vibrate(100);
					Intent i = new Intent(Intent.ACTION_MAIN);
		            i.addCategory(Intent.CATEGORY_HOME);
		            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(i);
				}
				if (!value && !value2) //just the close
				{
					close();
				}
}
		public void inte(){
			
		}
		
		
		public void endPause(){
			if(isPauseRunning()){
		        stopPause();
		    
		    }
		}
		/**
		 * Same running-service scan as in Prefs, matched on PauseServ's class name.
		 */
		private boolean isPauseRunning() {
		    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		        if (PauseServ.class.getName().equals(service.service.getClassName())) {
		            return true;
		        }
		    
		    }
		    return false;
		}
		 public void stopPause() {
			 stopService(new Intent(this, PauseServ.class));
			 
		}


}
