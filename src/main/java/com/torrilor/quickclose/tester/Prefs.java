/*
 * Shows the settings screen built from the preference XML and keeps a running ShakerService in
 * step with it. A change to the ICON checkbox or the DELAYL list restarts the service if it is
 * running, because the service reads those values only in its onCreate. The RST button writes
 * default values for every key back to shared preferences and relaunches the activity so the
 * widgets show them.
 */
package com.torrilor.quickclose.tester;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity  {
	boolean CheckboxPreference;




	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		// All six handles come from the same default SharedPreferences, so every editor below
		// writes into one file, and the separate names only group the keys.
		final SharedPreferences iconPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		final SharedPreferences vibratePrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		final SharedPreferences soundPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        final SharedPreferences bootPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		final SharedPreferences listPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        final SharedPreferences delayPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		
		// ICON and DELAYL must exist in R.xml.preference, and the casts assume their widget types.
		final CheckBoxPreference checkboxPref = (CheckBoxPreference) getPreferenceManager().findPreference("ICON");
		final ListPreference lpref = (ListPreference) getPreferenceManager().findPreference("DELAYL"); //delay

		
		if (Build.VERSION.SDK_INT < 16){

			  // notification priority is not supported on older versions

			checkboxPref.setEnabled(false);

			}


		checkboxPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

		    @Override

		    public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	// The service is restarted only when it is already running, so changing a setting
		    	// never starts a stopped service, and returning true lets the new value be stored.
		    	if(isMyServiceRunning()){
		        stopShaker();
		    	startShaker();
		    	}
		       
		        return true;

		    }

		}); 
		
		lpref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

		    @Override

		    public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	// Same restart as for ICON, because the sampling rate is chosen only when the
		    	// service registers its sensor listener in onCreate.
		    	if(isMyServiceRunning()){
				        stopShaker();
				    	startShaker();
				    	}
		       
		        return true;

		    }

		});  
        
        
		Preference button = findPreference("RST");
		
		button.setOnPreferenceClickListener(new OnPreferenceClickListener()
		        {
		            @Override
					public boolean onPreferenceClick(Preference arg0)
		            {
		            	
		            	
                
		            	// These defaults match the fallback values where each key is read: ICON
		            	// true, VIBRATE true, SOUND false, BOOT true, LIST "2" (threshold 5) and
		            	// DELAYL "2" (normal sensor rate).
		            	final Editor editorI = iconPrefs.edit();
		            	editorI.putBoolean("ICON", true);
		                editorI.commit();
		            	
		            	
		            	
		            	
		            	final Editor editorR = vibratePrefs.edit();
		                editorR.putBoolean("VIBRATE", true);
		                editorR.commit();
		                
		                final Editor editorS = soundPrefs.edit();
		                editorS.putBoolean("SOUND", false);
		                editorS.commit();
		                
		                final Editor editorB = bootPrefs.edit();
		                editorB.putBoolean("BOOT", true);
		                editorB.commit();
		                
		                final Editor editorL = listPrefs.edit();
		                editorL.putString("LIST", "2");
		                editorL.commit();
		                
		                final Editor editorD = delayPrefs.edit();
		                editorD.putString("DELAYL", "2");
		                editorD.commit();
		                
                        // restart the activity to show the reset values
                        final Intent intent = getIntent();
                        // Every value has been committed before finish, so the relaunched screen
                        // reads the reset values, and getIntent reuses the intent that opened this
                        // screen.
                        finish();
                        startActivity(intent);
                        return true;
		                
		            }

					
		
		 });
	}
		
		/**
		 * Scans the running services for ShakerService by class name, and passing
		 * Integer.MAX_VALUE asks for the full list.
		 */
		private boolean isMyServiceRunning() {
		    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		        if (ShakerService.class.getName().equals(service.service.getClassName())) {
		            return true;
		        }
		    }
		    return false;
		}
		
		
		 /**
		  * Stop and start go through this activity's context, and the started service keeps
		  * running after this screen closes.
		  */
		 public void stopShaker() {
			 stopService(new Intent(this, ShakerService.class));
			 
		}
		 
		 public void startShaker(){
			    
			  startService(new Intent(this, ShakerService.class));
				

			 
		 }

}
