/*
 * Shows the signed-in account name and a head picture read from head.jpg in
 * FileUtil.getHeadPath(), with a bundled image as the fallback. Tapping the head opens a gallery
 * picker. The returned image is decoded, saved as JPEG at quality 90 over that same file, and the
 * view is reloaded from disk. The password row opens UpdatePasswordActivity.
 */
package com.solvivo.qianliyan.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.utils.FileUtil;
import com.solvivo.qianliyan.utils.TokenProvide;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The profile page from the "me" tab: the head picture (tap to pick one from the gallery; saved as
 * head.jpg in FileUtil.getHeadPath(), which MineFragment shows), the account name, and the way to
 * UpdatePasswordActivity.
 */
public class MyProfileActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult tell the gallery pick apart from other results.
     */
    private static final int PICK_HEAD = 1;
    private ImageView headView;

    public static void intentStart(Context context) {
        context.startActivity(new Intent(context, MyProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        tag = "MyProfileActivity";
        ((TextView) findViewById(R.id.titleview)).setText("个人资料");
        ((TextView) findViewById(R.id.account)).setText(TokenProvide.getUserName(this));
        headView = findViewById(R.id.headImageView);
        showHead();
        findViewById(R.id.backview).setOnClickListener(v -> finish());
        findViewById(R.id.profile_head).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_HEAD));
        findViewById(R.id.profile_password).setOnClickListener(v ->
                startActivity(new Intent(this, UpdatePasswordActivity.class)));
    }

    private void showHead() {
        Bitmap head = BitmapFactory.decodeFile(FileUtil.getHeadPath() + "/head.jpg");
        // decodeFile returns null when the file is missing or cannot be decoded, as on a first
        // visit.
        if (head == null) {
            headView.setImageResource(R.mipmap.friend);
        } else {
            headView.setImageBitmap(head);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled picker and a result with no content URI.
        if (requestCode != PICK_HEAD || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Both streams close automatically when the block ends, whether or not decoding succeeds.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             FileOutputStream out = new FileOutputStream(FileUtil.getHeadPath() + "/head.jpg")) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            if (picked == null || !picked.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                showToast("图片无法读取");
            }
        } catch (IOException | RuntimeException e) {
            showToast("图片保存失败");
        }
        // Reloads from disk on every path, so the view shows whatever head.jpg now holds.
        showHead();
    }
}
