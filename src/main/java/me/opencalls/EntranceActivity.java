package me.opencalls;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import me.opencalls.help.HelpActivity;
import me.opencalls.log.ILog;
import me.opencalls.log.Logger;
import me.opencalls.utils.Preferences;

public class EntranceActivity extends Activity {

    private static final ILog logger = Logger.get();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrance);
        requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS}, 0);
        startService(new Intent(this, MainService.class));

        Preferences preferences = new Preferences(this);
        if (preferences.isFirstRun()) {
            logger.d("first run, show help");
            preferences.setFirstRun(false);
            startActivity(new Intent(this, HelpActivity.class));
        }
    }
}
