package me.opencalls.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.LinkedList;

public class Preferences {
    private Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    /**
     * Each call gets a fresh editor; commit writes synchronously and returns whether it succeeded.
     */
    private SharedPreferences.Editor getEditor() {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    /**
     * Defaults to true, so the app counts as enabled until turned off.
     */
    public boolean isAppEnable() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("appEnabled", true);
    }

    public void setAppEnable(boolean v) {
        getEditor().putBoolean("appEnabled", v).commit();
    }

    public boolean isLicenseAccepted() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("licenseAccepted", false);
    }

    public void setIsLicenseAccepted(boolean v) {
        getEditor().putBoolean("licenseAccepted", v).commit();
    }

    public boolean isFirstRun() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("firstRun", true);
    }

    public void setFirstRun(boolean v) {
        getEditor().putBoolean("firstRun", v).commit();
    }

    public String getEmail() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("email", "");
    }

    public boolean setEmail(String v) {
        return getEditor().putString("email", v).commit();
    }

    public boolean isShowLastCalls() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showLastCalls", true);
    }

    public boolean isAskTagAfterCall() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("askTagAfterCall", false);
    }

    /**
     * The value is stored as a string. Missing or "0" gives -1, "3" gives 3, and unparsable text
     * gives 0.
     */
    public int getAskTagMinimalLength() {
        int result = 0;
        try {
            String value = PreferenceManager.getDefaultSharedPreferences(context).getString("askTagMinimalLength", String.valueOf(result));
            result = Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
        if (result == 0) {
            result = -1;
        }
        return result;
    }

    public String getIdToken() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("idToken", "");
    }

    public boolean setIdToken(String v) {
        return getEditor().putString("idToken", v).commit();
    }

    public String getAccessToken() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("accessToken", "");
    }

    public boolean setAccessToken(String v) {
        return getEditor().putString("accessToken", v).commit();
    }

    public boolean setShownCallsId(LinkedList<Integer> shownCallsId) {
        return getEditor().putString("shownCallsID", JsonUtil.toJson(shownCallsId)).commit();
    }

    /**
     * Stored as a JSON array string; missing or empty gives an empty list.
     */
    public LinkedList<Integer> getShownCallsId() {
        String jsonRawData = PreferenceManager.getDefaultSharedPreferences(context).getString("shownCallsID", "");
        return new LinkedList<>(JsonUtil.fromJson(jsonRawData, Integer.class));
    }

    /**
     * 0 means no call has been recorded yet.
     */
    public int getLastAskTagCallDbId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("lastAskTagCallID", 0);
    }

    public boolean setLastAskTagCallDbId(int v) {
        return getEditor().putInt("lastAskTagCallID", v).commit();
    }

    /**
     * A stored empty string also falls back to the default ID, as a missing key does.
     */
    public String getPhoneID() {
        String phoneId = PreferenceManager.getDefaultSharedPreferences(context).getString("phoneID", AndroidUtils.getDefaultPhoneID(context));
        if (phoneId.isEmpty()) {
            phoneId = AndroidUtils.getDefaultPhoneID(context);
        }
        return phoneId;
    }

    /**
     * The calls server's address, ending in "/"; the calls go to its path "calls".
     */
    public String getServerUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("serverUrl", "http://localhost:8080/");
    }

    public boolean isSendDebug() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sendDebug", true);
    }
    public boolean isSaveTags() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("saveTags", true);
    }

    public boolean isRecordCalls() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("recordCalls", false);
    }

    public void setRecordCalls(boolean v) {
        getEditor().putBoolean("recordCalls", v).commit();
    }

    public boolean isSendOnlyTaggedCalls() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sendOnlyTaggedCalls", false);
    }

    public boolean isAuthError() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("authError", false);
    }

    public void setAuthError(boolean v) {
        getEditor().putBoolean("authError", v).commit();
    }

    /**
     * The stored value is megabytes as a string, returned as bytes: "5" gives 5242880. A missing
     * value gives 0, and unparsable text gives 100 MB, which is 104857600.
     */
    public int getCallRecordsStorageSize() {
        Integer size;
        String rawValue = PreferenceManager.getDefaultSharedPreferences(context).getString("callRecordsStorageSize", "0");
        try {
            size = Integer.valueOf(rawValue);
        } catch (Throwable t) {
            size = 100;
        }
        return size * 1024 * 1024;
    }


}
