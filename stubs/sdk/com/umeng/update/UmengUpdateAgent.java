// Stands in for UmengUpdateAgent of the Umeng update SDK (not served by any registry): the update check finds no
// newer version, so nothing is offered.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static boolean updateOnlyWifi = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update check (only on wifi: " + updateOnlyWifi + "): no update");
    }
}
