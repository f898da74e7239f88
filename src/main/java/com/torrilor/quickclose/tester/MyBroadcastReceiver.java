/*
 * Starts the shake service once the device finishes booting, unless the BOOT preference is off.
 */
package com.torrilor.quickclose.tester;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		 if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
 
             /****** For start Service  ******/ 

boolean value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("BOOT", true);
if(value){
            Intent myIntent = new Intent(context, ShakerService.class);
            context.startService(myIntent);
}
         }
	}

}
