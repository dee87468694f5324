package com.prilelin.manlyphotoeditor.analytic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilelin.manlyphotoeditor.channel.AppChannelConfig;

/**
 * Takes the install referrer and hands it to the buy-channel config.
 */
public class ReferrerInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppChannelConfig.getInstance().setReferrer(intent.getStringExtra("referrer"));
    }
}
