/*
 * Shows the splash layout for two seconds and then routes the user on. With a stored user token it
 * opens QianLiYanActivity. Without one it opens GuideActivity or LoginActivity, depending on a
 * saved preference flag. The splash activity then finishes.
 */
package com.solvivo.qianliyan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delayed post below reads the runnable field, which is already set by the time
        // onCreate runs.
        setContentView(R.layout.activity_welcome);

        // 停留2秒
        new Handler().postDelayed(runnable, 2000);

    }


    /**
     * Runs on the main thread once the two-second delay posted in onCreate has passed.
     */
    Runnable runnable = new Runnable() {

        //根据token判断是否需要登录
        @Override
        public void run() {

            String userToken = getUserToken();
            getUserPasswd();
            Intent intent;
            // TextUtils.isEmpty treats both null and "" as having no token.
            if (TextUtils.isEmpty(userToken)) {
                if (isShowGuidePage()) {
                    intent = new Intent(WelcomeActivity.this,
                        GuideActivity.class);
                    // The only route that adds an extra: "tag" is set to "welcom", spelled exactly
                    // that way.
                    intent.putExtra("tag","welcom");
                    startActivity(intent);
                } else {
                    intent = new Intent(WelcomeActivity.this,
                        LoginActivity.class);
                    startActivity(intent);
                }

            } else {
                intent = new Intent(WelcomeActivity.this,
                        QianLiYanActivity.class);
                startActivity(intent);
            }
            // Finishes the activity so that pressing Back from the next screen leaves the app
            // instead of returning to the splash.
            finish();
        }

    };

    /**
     * Returns true until "guidePage" in the "userinfo" preferences has been saved as true; on a
     * fresh install the default false shows the guide.
     */
    public boolean isShowGuidePage() {
        return !getSharedPreferences("userinfo", MODE_PRIVATE)
                .getBoolean("guidePage", false);
    }

}
