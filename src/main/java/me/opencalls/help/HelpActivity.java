package me.opencalls.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import me.opencalls.EntranceActivity;
import me.opencalls.R;
import me.opencalls.log.ILog;
import me.opencalls.log.Logger;

public class HelpActivity extends Activity {

    private static final ILog logger = Logger.get();
    /**
     * Pages are keyed 0 to 4 in display order. Navigation steps one key at a time, so a gap in the
     * keys ends navigation there.
     */
    private static Map<Integer, Integer> layouts = new HashMap<Integer, Integer>() {
        {
            put(0, R.layout.help0);
            put(1, R.layout.help1);
            put(2, R.layout.help2);
            put(3, R.layout.help3);
            put(4, R.layout.help4);
        }
    };
    private int currentHelp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation starts at the first page; the position is not kept across recreation.
        currentHelp = 0;
        showLayout();
    }

    private void showLayout() {
        if (layouts.containsKey(currentHelp)) {
            logger.d("showLayout=" + currentHelp);
            setContentView(layouts.get(currentHelp));
        }
    }

    public void showNextHelp(View view) {
        // Does nothing on the last page; showPrevHelp likewise does nothing on the first.
        if (layouts.containsKey(currentHelp + 1)) {
            ++currentHelp;
            showLayout();
        }
    }

    public void showPrevHelp(View view) {
        if (layouts.containsKey(currentHelp - 1)) {
            --currentHelp;
            showLayout();
        }
    }

    public void showMainActivity(View view) {
        startActivity(new Intent(this, EntranceActivity.class));
    }

}
