package com.solvivo.qianliyan.getui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTNotificationMessage;
import com.solvivo.qianliyan.activity.alert.AlertMessageActivity;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.solvivo.qianliyan.utils.TokenProvide;

/**
 * Receives the push client id and notification taps from the Getui SDK.
 */
public class DemoIntentService extends GTIntentService {

    /**
     * Stores the client id in "userinfo" under ClientId (read by SettingActivity and NetModel) and
     * pushUserId/pushChannelId (read by BaseActivity.getPushSet); re-registers a signed-in user.
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.i("DemoIntentService", "clientId=" + clientId);
        SharedPreferences.Editor editor = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        editor.putString("ClientId", clientId).putString("pushUserId", clientId).putString("pushChannelId", "1").commit();
        if (!TextUtils.isEmpty(TokenProvide.getUserToken(context))) {
            new NetModel().clientPush(context, TokenProvide.getUserPhone(context), new BaseCallback() {
                @Override
                public void onSuccess(String body) {
                }
            });
        }
    }

    /** A tapped alarm notification opens the alarm list in push mode. */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
        context.startActivity(new Intent(context, AlertMessageActivity.class)
                .putExtra("isPush", 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
