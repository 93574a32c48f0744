/*
 * Static helpers that vibrate the device once, play a vibration pattern, or stop vibrating, each
 * looking up the Vibrator service from the given activity.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibratorUtil {
	public static void vibrate(Activity activity,long milliseconds){
		Vibrator vibrator=(Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
	
	public static void vibrate(Activity activity,long[] pattern,boolean isRepeat){
		Vibrator vibrator=(Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		// A repeat index of 0 loops the pattern from its start until cancel is called, and -1
		// plays it once.
		vibrator.vibrate(pattern, isRepeat?0:-1);
	}
	
	public static void cancel(Activity activity){
		((Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE)).cancel();
	}
}
