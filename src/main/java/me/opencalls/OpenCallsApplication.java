package me.opencalls;

import android.app.Application;

import me.opencalls.log.LoggerHelper;
import me.opencalls.utils.Preferences;
import me.opencalls.utils.ServicesProvider;

/**
 * Sets the app going on every process start: loggers first, then the services that the calls use.
 */
public class OpenCallsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerHelper.addStandartLogger();
        if (new Preferences(this).isSendDebug()) {
            LoggerHelper.addRemoteLogger(this);
        }
        new ServicesProvider(this);
        ServicesProvider.add(CallRecordsStore.class, new CallRecordsStore(this));
    }
}
