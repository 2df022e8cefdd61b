package me.opencalls.providers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import me.opencalls.ApiService;
import me.opencalls.log.ILog;
import me.opencalls.log.Logger;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private final static ILog logger = Logger.get();

    @Override
    public void onReceive(final Context context, final Intent intent) {


        logger.d("onReceive");

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network gives null, which counts as disconnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts too, so sending may start before the link
        // carries traffic.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        logger.d("isConnected=" + isConnected);
        if (isConnected) {
            ApiService.Companion.sendLastCalls(context);
        }
    }
}
