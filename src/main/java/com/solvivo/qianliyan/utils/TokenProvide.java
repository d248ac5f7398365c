package com.solvivo.qianliyan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solvivo.qianliyan.LoginActivity;

/** The signed-in session, as LoginActivity stores it in the "userinfo" preferences. */
public class TokenProvide {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    public static String getUserToken(Context context) {
        return prefs(context).getString("token", "");
    }

    /** The account name typed at login. */
    public static String getUserName(Context context) {
        return prefs(context).getString("username", "");
    }

    /** The account's phone number from the login reply, else the typed account name. */
    public static String getUserPhone(Context context) {
        String phone = prefs(context).getString("phone", "");
        return TextUtils.isEmpty(phone) ? getUserName(context) : phone;
    }

    /** Clears the token, closes every screen (logout broadcast) and opens the login screen. */
    public static void logout(Context context) {
        prefs(context).edit().putString("token", "").commit();
        context.sendBroadcast(new Intent("com.solvivo.user.logout"));
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
