/*
 * Broadcast receiver that does nothing but write the fixed error-level log entry "live" under tag
 * "op" whenever a broadcast reaches it.
 */
package com.zenvovan.omegaplus.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ALLReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("op","live");
    }
}
