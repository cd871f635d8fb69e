/*
 * Declares an abstract broadcast receiver base with no members.
 */
package com.melridex.ddandroid.broadcastReceiver;

import android.content.BroadcastReceiver;

public abstract class UpdateDataReceiver extends BroadcastReceiver {
	
}
