/*
 * Receives the broadcast sent when the service's notification is tapped and, if its extra carries
 * the pause code, starts the pause service and stops the shake service.
 */
package com.torrilor.quickclose.tester;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ButtonRec extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle intentExtras = intent.getExtras();
		int value = intentExtras.getInt("ButtonPressInt");
		// ShakerService puts 12 under ButtonPressInt in its notification intent, and any other
		// value is ignored.
		if(value==12){
		// pause the sensor: start the pause service and stop the shaker
		Intent myIntent = new Intent(context, PauseServ.class);
         		context.startService(myIntent);
                 context.stopService(new Intent(context, ShakerService.class));
	}
		
		
		
	}
	
	

}
