/*
 * Wraps one private SharedPreferences file in a process-wide singleton. It holds the server base
 * URL, the logged-in user's id and name, the remembered account, start-up flags and two sets of
 * codes. getInstance creates the instance lazily and init replaces it; both are synchronized and
 * keep only the application context. Every write goes through edit().apply(), so the in-memory
 * value changes at once and the disk write follows in the background. Reads fall back to an empty
 * string, 0, false or an empty set when a key was never written.
 */
package com.bridedor.huibangong.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's stored settings and session, kept in one SharedPreferences file. Several callers use
 * other names for the same value; each such value is stored once under one key.
 */
public class UserPreferences {

    /**
     * Changing the file name or any key below makes stored values unreachable: they would then
     * read as their defaults.
     */
    private static final String FILE_NAME = "user_preferences";

    private static final String KEY_SERVER_URL = "server_url";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_REMEMBER_PASSWORD = "remember_password";
    private static final String KEY_LAUNCH_ENABLE = "launch_enable";
    private static final String KEY_CUSTOMIZED = "customized";
    private static final String KEY_NETWORK_TYPE = "network_type";
    private static final String KEY_FUNCTION_CODES = "function_codes";
    private static final String KEY_APPROVAL_CODES = "approval_codes";

    /**
     * Guarded by the class lock through the two synchronized static methods.
     */
    private static UserPreferences instance;

    private SharedPreferences preferences;

    private UserPreferences(Context context) {
        // Because the application context is used, the singleton never holds on to the Activity or
        // view that first asked for it.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called once at app start; a new instance replaces any earlier one.
     */
    public static synchronized void init(Context context) {
        instance = new UserPreferences(context);
    }

    public static synchronized UserPreferences getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is used. Later contexts are ignored while an instance
            // exists.
            init(context);
        }
        return instance;
    }

    // ---------- server address ----------

    /**
     * Stored with a scheme and a trailing '/', as Retrofit needs for a base URL. An empty value
     * stays empty, meaning no server is set.
     */
    public void setServerUrl(String url) {
        String value = url == null ? "" : url.trim();
        if (!TextUtils.isEmpty(value)) {
            // Any existing scheme is kept; only a value without "://" gets the http prefix.
            if (!value.contains("://")) {
                value = "http://" + value;
            }
            if (!value.endsWith("/")) {
                value = value + "/";
            }
        }
        preferences.edit().putString(KEY_SERVER_URL, value).apply();
    }

    /**
     * The server address, or an empty string when none is set.
     */
    public String getServerUrl() {
        return preferences.getString(KEY_SERVER_URL, "");
    }

    public String getServerAddress() {
        return getServerUrl();
    }

    public String getBaseUrl() {
        return getServerUrl();
    }

    /**
     * Images are served from the same address, so relative image paths are appended to it.
     */
    public String getImageUrlPrefix() {
        return getServerUrl();
    }

    // ---------- session ----------

    public void saveUserInfo(String userId, String userName) {
        // Both values are written in one edit, so they are applied together.
        preferences.edit().putString(KEY_USER_ID, userId).putString(KEY_USER_NAME, userName).apply();
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    /**
     * The server takes the user id as the session token.
     */
    public String getToken() {
        return getUserId();
    }

    public String getUserName() {
        return preferences.getString(KEY_USER_NAME, "");
    }

    public boolean isLoggedIn() {
        // Being logged in means only that a non-empty user id is stored; clear() is what logs out.
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * Logout: clears the session (user id and name). The server address and the remembered
     * login stay, so the login screen can be filled in again.
     */
    public void clear() {
        preferences.edit().remove(KEY_USER_ID).remove(KEY_USER_NAME).apply();
    }

    // ---------- remembered login ----------

    public void setAccount(String account) {
        preferences.edit().putString(KEY_ACCOUNT, account).apply();
    }

    public String getSavedAccount() {
        return preferences.getString(KEY_ACCOUNT, "");
    }

    public void setPassword(String password) {
        preferences.edit().putString(KEY_PASSWORD, password).apply();
    }

    public String getSavedPassword() {
        return preferences.getString(KEY_PASSWORD, "");
    }

    public void setRememberPassword(boolean remember) {
        preferences.edit().putBoolean(KEY_REMEMBER_PASSWORD, remember).apply();
    }

    public boolean isRememberPassword() {
        return preferences.getBoolean(KEY_REMEMBER_PASSWORD, false);
    }

    public boolean isRemembered() {
        return isRememberPassword();
    }

    // ---------- start-up flags ----------

    /**
     * The server's launch flag from the enable check; non-zero means enabled.
     */
    public void setLaunchEnable(int isLaunch) {
        preferences.edit().putInt(KEY_LAUNCH_ENABLE, isLaunch).apply();
    }

    public boolean isEnabled() {
        // The default is 0, so isEnabled is false until a flag has been stored. Any non-zero
        // value, such as 2, counts as enabled just like 1.
        return preferences.getInt(KEY_LAUNCH_ENABLE, 0) != 0;
    }

    /**
     * 0 means the approval flows may not be customized.
     */
    public int getCustomized() {
        return preferences.getInt(KEY_CUSTOMIZED, 0);
    }

    /**
     * The network type saved earlier, or the given current type when none is saved.
     */
    public int getSavedType(int currentType) {
        // Example: with nothing stored, getSavedType(1) returns 1. After setSavedType(0), it
        // returns 0 whatever is passed.
        return preferences.getInt(KEY_NETWORK_TYPE, currentType);
    }

    public void setSavedType(int networkType) {
        preferences.edit().putInt(KEY_NETWORK_TYPE, networkType).apply();
    }

    // ---------- home function codes ----------

    public void setFunctionCodes(Set<String> codes) {
        // The set is copied into a new HashSet before storing, so later changes by the caller
        // don't reach the stored value. A null set throws from the HashSet constructor.
        preferences.edit().putStringSet(KEY_FUNCTION_CODES, new HashSet<>(codes)).apply();
    }

    /**
     * A copy, so callers may change it and store it back.
     */
    public Set<String> getFunctionCodes() {
        // Because of the empty default, a first read gives an empty set, not null.
        return new HashSet<>(preferences.getStringSet(KEY_FUNCTION_CODES, new HashSet<String>()));
    }

    public void setHomeFunctionTypes(Set<String> codes) {
        // Writes the same key that setFunctionCodes and both getters below use.
        setFunctionCodes(codes);
    }

    public Set<String> getHomeFunctionTypes() {
        return getFunctionCodes();
    }

    public Set<String> getSelectedFunctionCodes() {
        return getFunctionCodes();
    }

    // ---------- approval type codes ----------

    public void setApprovalCodes(Set<String> codes) {
        // Copied before storing, for the same reason as the function codes.
        preferences.edit().putStringSet(KEY_APPROVAL_CODES, new HashSet<>(codes)).apply();
    }

    /**
     * A copy, so callers may change it and store it back.
     */
    public Set<String> getApprovalTypes() {
        return new HashSet<>(preferences.getStringSet(KEY_APPROVAL_CODES, new HashSet<String>()));
    }

    public void setApprovalTypes(Set<String> codes) {
        setApprovalCodes(codes);
    }

    public Set<String> getSelectedApprovalCodes() {
        // getSelectedApprovalCodes and getStringSet return the same kind of fresh copy as
        // getApprovalTypes.
        return getApprovalTypes();
    }

    public Set<String> getStringSet() {
        return getApprovalTypes();
    }
}
