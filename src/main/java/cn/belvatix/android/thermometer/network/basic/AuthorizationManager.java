/*
 * Holds the login credentials (service token, user id, encrypt string and app key) in static
 * fields that mirror the "AuthorizationData" SharedPreferences file. The first getInstance call
 * loads all four values from preferences and sets isInit, so later calls skip loading and use the
 * context only if a setter or clear needs it. Each setter updates memory at once and persists with
 * apply, which writes asynchronously.
 */
package cn.belvatix.android.thermometer.network.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.be.model.ServiceAccessToken;

import com.google.gson.Gson;

public class AuthorizationManager {

    /**
     * All state is static, so the single instance returned by getInstance only gives access to
     * class-wide values, and the setters' this.x assignments write the statics.
     */
    private static AuthorizationManager instance = new AuthorizationManager();
    private static ServiceAccessToken serviceAccessToken = null;
    private static int userId;
    private static String encrypt;
    private static String appKey;
    private static boolean isInit = false;
    private static final Gson gson = new Gson();

    private AuthorizationManager() {
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("AuthorizationData", Context.MODE_PRIVATE);
    }

    /**
     * The token is stored as Gson JSON, and an empty string means no token, leaving
     * serviceAccessToken null.
     */
    public static AuthorizationManager getInstance(Context context) {
        if (!isInit) {
            SharedPreferences sp = getSharedPreferences(context);

            userId = sp.getInt("userId", 0);
            encrypt = sp.getString("encrypt", "");
            String serviceAccessTokenJson = sp.getString("serviceAccessToken", "");
            if (!TextUtils.isEmpty(serviceAccessTokenJson)) {
                serviceAccessToken = gson.fromJson(serviceAccessTokenJson, ServiceAccessToken.class);
            }
            appKey = sp.getString("appKey", "");
            isInit = true;

        }
        return instance;
    }


    /**
     * Instead of removing the keys, this writes an empty token, user id 0 and empty strings. On
     * the next load these read back as no token and the same defaults getInstance uses.
     */
    public void clear(Context context) {
        serviceAccessToken = null;
        userId = 0;
        encrypt = "";
        appKey = "";

        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString("serviceAccessToken", serviceAccessToken != null ? gson.toJson(serviceAccessToken) : "");
        edit.putInt("userId", userId);
        edit.putString("encrypt", encrypt);
        edit.putString("appKey", appKey);
        edit.apply();
    }

    /**
     * A null token is saved as "", which the next load treats as no token.
     */
    public void setServiceAccessToken(Context context, ServiceAccessToken serviceAccessToken) {
        this.serviceAccessToken = serviceAccessToken;

        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString("serviceAccessToken", serviceAccessToken == null ? "" : gson.toJson(serviceAccessToken));
        edit.apply();
    }

    public void setUserId(Context context, int userId) {
        this.userId = userId;

        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putInt("userId", userId);
        edit.apply();
    }

    public void setEncrypt(Context context, String encrypt) {
        this.encrypt = encrypt;

        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString("encrypt", encrypt);
        edit.apply();
    }

    public void setAppKey(Context context, String appKey) {
        this.appKey = appKey;
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString("appKey", appKey);
        edit.apply();
    }

    /**
     * These getters return the in-memory values, which are populated only once getInstance has run
     * its first load.
     */
    public int getUserId() {
        return userId;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getAppKey() {
        return appKey;
    }

    public ServiceAccessToken getServiceAccessToken() {
        return serviceAccessToken;
    }
}
