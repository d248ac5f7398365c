/*
 * Handles a tapped push notification with no UI of its own. It copies seven string extras from the
 * launching intent into a JSON object and passes the JSON text to
 * NotificationClickReceiverCreator. If a receiver comes back, it runs dealReceive and then
 * dealClick, and the activity closes when dealClick's callback fires. If the creator returns null,
 * the activity closes at once.
 */
package com.solvivo.qianliyan;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterViews();
    }

    void afterViews(){
        // No layout is set, so hiding the action bar leaves the window bare while the receiver
        // runs.
        getSupportActionBar().hide();
        Intent intent = getIntent();
        //把通知携带的数据组装成JSON交给点击处理器
        JSONObject object = new JSONObject();
        try {
            // A missing extra gives null, and org.json's put removes the key on a null value, so
            // absent extras are simply left out of the JSON.
            object.put("MsgType",intent.getStringExtra("MsgType"));
            object.put("CameraIn",intent.getStringExtra("CameraIn"));
            object.put("UserName",intent.getStringExtra("UserName"));
            object.put("TyyFileId",intent.getStringExtra("TyyFileId"));
            object.put("SignType",intent.getStringExtra("SignType"));
            object.put("TrapType",intent.getStringExtra("TrapType"));
            object.put("TrapUser",intent.getStringExtra("TrapUser"));
            // The JSON string is the only data handed on, so a new field has to be added above to
            // reach the receiver.
            NotificationClickReceiver notificationClickReceiver =NotificationClickReceiverCreator.createNotificationClickReceiver(getApplicationContext(),object.toString());
            if (notificationClickReceiver != null){
                // dealReceive runs before dealClick; the order is kept as written.
                notificationClickReceiver.dealReceive();
                notificationClickReceiver.dealClick(new NotificationClickReceiver.DealClickCallback() {
                    @Override
                    public void callback() {
                        // The activity closes only when the receiver invokes this callback, so it
                        // stays open until dealClick finishes its work.
                        ShareActivity.this.finish();
                    }
                });
            }else {
                finish();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


    }

}
