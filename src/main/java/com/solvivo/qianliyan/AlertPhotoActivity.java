/*
 * Opened through intentStart with a Serializable AlertMessage. onCreate fills the title, time and
 * picture from it, or finishes at once when the extra is missing. The play button hands the
 * message to the AlertPlayerHelper singleton, with this activity as listener. The listener
 * callbacks only show or hide the loading indicator and toast errors; the URL given to toPlayPage
 * is not used here.
 */
package com.solvivo.qianliyan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvivo.qianliyan.activity.alert.AlertPlayerHelper;
import com.solvivo.qianliyan.model.AlertMessage;

/**
 * One alarm message from the messages tab: its picture (the URL the list loaded, or an http
 * ImgKey) and a button that plays its video through AlertPlayerHelper.
 */
public class AlertPhotoActivity extends BaseActivity implements AlertPlayerHelper.OnPlayerListener {
    private static final String ALERT_MESSAGE = "ALERT_MESSAGE";

    public static void intentStart(Context context, AlertMessage message) {
        context.startActivity(new Intent(context, AlertPhotoActivity.class).putExtra(ALERT_MESSAGE, message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_photo);
        tag = "AlertPhotoActivity";
        final AlertMessage message = (AlertMessage) getIntent().getSerializableExtra(ALERT_MESSAGE);
        // Without the extra there is nothing to show, and returning here keeps the code below from
        // reading a null message.
        if (message == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.titleview)).setText(TextUtils.isEmpty(message.getName()) ? "报警消息" : message.getName());
        ((TextView) findViewById(R.id.timeTextView)).setText(message.getDate() + " " + message.getTime());
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // imgUrl wins when non-empty; otherwise ImgKey is used only if it starts with "http". For
        // example, an empty imgUrl with ImgKey "abc123" gives null and the fixed alert image.
        String url = !TextUtils.isEmpty(message.imgUrl) ? message.imgUrl
                : message.ImgKey != null && message.ImgKey.startsWith("http") ? message.ImgKey : null;
        if (url == null) {
            imageView.setImageResource(R.mipmap.alert_image);
        } else {
            // The same image is shown while loading and when the load fails, so a broken URL still
            // shows a picture.
            Glide.with(this).load(url).placeholder(R.mipmap.alert_image).error(R.mipmap.alert_image).into(imageView);
        }
        findViewById(R.id.backview).setOnClickListener(v -> finish());
        // Inside the lambda, this is the activity, which serves as both the context and the
        // listener.
        findViewById(R.id.okbutton).setOnClickListener(v ->
                AlertPlayerHelper.getInstance().playAlertVideo(this, message, this));
    }

    @Override
    public void error(String msg) {
        dismissLoading();
        showToast(msg);
    }

    @Override
    public void prePlay() {
        showLoading();
    }

    @Override
    public void toPlayPage(String url) {
        dismissLoading();
    }
}
