package me.opencalls;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.opencalls.help.HelpActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final int[] PAGES = {R.string.help0, R.string.help1, R.string.help2, R.string.help3, R.string.help4};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    @Test
    public void launchStartsTrackingAndShowsHelpOnFirstRunOnly() {
        EntranceActivity entrance = launch();
        assertEquals(app.getString(R.string.entrance_text), text(entrance, R.id.entranceText));
        assertArrayEquals(new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS},
                shadowOf(entrance).getLastRequestedPermission().requestedPermissions);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Arrays.asList(HelpActivity.class.getName()), startedScreens());

        launch();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Arrays.asList(), startedScreens());
    }

    @Test
    public void helpStepsThroughFivePagesAndStartOpensEntrance() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.helpBack).performClick();
        assertPage(help, 0);
        for (int page = 1; page < PAGES.length; page++) {
            help.findViewById(R.id.helpNext).performClick();
            assertPage(help, page);
        }
        help.findViewById(R.id.helpNext).performClick();
        assertPage(help, 4);
        help.findViewById(R.id.helpBack).performClick();
        assertPage(help, 3);

        help.findViewById(R.id.helpStart).performClick();
        assertEquals(Arrays.asList(EntranceActivity.class.getName()), startedScreens());
    }

    /** Launches the app as the launcher does, through the manifest. */
    private EntranceActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EntranceActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(EntranceActivity.class, launch).setup().get();
    }

    /** The screens started since the last call; the permission request has no screen of the app's. */
    private List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                screens.add(intent.getComponent().getClassName());
            }
        }
        return screens;
    }

    private void assertPage(HelpActivity help, int page) {
        assertEquals(app.getString(PAGES[page]), text(help, R.id.helpText));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
