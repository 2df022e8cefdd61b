package me.opencalls.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(context);
    private final SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void numbersParseAsTheCommentsSay() {
        assertEquals(-1, preferences.getAskTagMinimalLength());
        stored.edit().putString("askTagMinimalLength", "3").commit();
        assertEquals(3, preferences.getAskTagMinimalLength());
        stored.edit().putString("askTagMinimalLength", "x").commit();
        assertEquals(0, preferences.getAskTagMinimalLength());

        assertEquals(0, preferences.getCallRecordsStorageSize());
        stored.edit().putString("callRecordsStorageSize", "5").commit();
        assertEquals(5242880, preferences.getCallRecordsStorageSize());
        stored.edit().putString("callRecordsStorageSize", "x").commit();
        assertEquals(104857600, preferences.getCallRecordsStorageSize());
    }

    @Test
    public void shownCallsAreAJsonList() {
        assertEquals(new LinkedList<Integer>(), preferences.getShownCallsId());
        preferences.setShownCallsId(new LinkedList<>(Arrays.asList(3, 1)));
        assertEquals(Arrays.asList(3, 1), preferences.getShownCallsId());
    }

    @Test
    public void phoneIdFallsBackToTheAndroidIdAndServerIsThisMachine() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", preferences.getPhoneID());
        stored.edit().putString("phoneID", "").commit();
        assertEquals("a1b2", preferences.getPhoneID());
        stored.edit().putString("phoneID", "mine").commit();
        assertEquals("mine", preferences.getPhoneID());

        assertEquals("http://localhost:8080/", preferences.getServerUrl());
    }
}
