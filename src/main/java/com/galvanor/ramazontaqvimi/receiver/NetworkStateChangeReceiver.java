/*
 * On a broadcast that carries extras, refreshes the network state through UmumiyFunksiyalar. If
 * MyApp then reports a connection, it starts GoogleGCMService twice: first with
 * CHECK_REGISTRATION, then with STORE_TOKEN_ON_SERVER.
 */
package com.galvanor.ramazontaqvimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.service.GoogleGCMService;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null)
            return;

        UmumiyFunksiyalar.checkNetworkState(context);
        if (MyApp.isNetworkConnected()) {
            //restart registration of GCM
            Intent i = new Intent(context, GoogleGCMService.class);
            i.setAction("CHECK_REGISTRATION");
            context.startService(i);

            //send token to the server
            i.setAction("STORE_TOKEN_ON_SERVER");
            // The same Intent object is reused with a new action, so the two starts reach
            // GoogleGCMService with one action each, in this order.
            context.startService(i);
        }
    }
}
