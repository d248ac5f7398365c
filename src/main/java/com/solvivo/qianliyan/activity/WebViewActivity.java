/*
 * Shows one web page with JavaScript enabled, taking its title and URL from intent extras. Back
 * steps through the page history before it closes the screen.
 */
package com.solvivo.qianliyan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;

/** Shows a web page: extras "web_title" (title bar text) and "web_url" (page to load). */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.titleview)).setText(getIntent().getStringExtra("web_title"));
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("web_url");
        // A missing or empty URL loads nothing, which leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // While the page has history, back goes one page back; only then does the screen close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
