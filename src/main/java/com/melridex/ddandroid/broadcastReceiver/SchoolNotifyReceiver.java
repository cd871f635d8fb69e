/*
 * Schedules, receives and cancels a repeating wake-up alarm whose broadcasts are addressed to this
 * same receiver class. SetAlarm hands AlarmManager a PendingIntent, each broadcast runs onReceive,
 * which shows the intent's msg extra and a fixed toast while holding a partial wake lock, and
 * CancelAlarm removes the schedule.
 */
package com.melridex.ddandroid.broadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

public class SchoolNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    	Log.d("SchoolNotifyReceiver", "onclock......................");
    	
        // The intent built in SetAlarm carries no msg extra, so for those broadcasts
        // getStringExtra returns null.
        String msg = intent.getStringExtra("msg");
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running without the screen; it is released before
        // onReceive returns.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        // Acquire the lock
        wl.acquire();
        Toast.makeText(context, "Alarm !!!!!!!!!!", Toast.LENGTH_LONG).show();
        // Release the lock
        wl.release();
    }

    public void SetAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, SchoolNotifyReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // The first broadcast fires at the current time, then every 10 × 60 × 1000 = 600,000 ms,
        // which is ten minutes.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10 * 60 * 1000, pi); // Millisec * Second * Minute
    }

    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, SchoolNotifyReceiver.class);
        // This intent and request code 0 must match those in SetAlarm so that an equivalent
        // PendingIntent is produced and cancel removes that alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
