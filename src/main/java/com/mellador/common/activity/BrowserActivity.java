/*
 * Shows a web page full screen: the intent's "url" extra is loaded into a WebView with JavaScript
 * on and file access, caching and mixed content off. A centred loading layout covers the page
 * until the first page finishes, and a back image in the top-left corner closes the activity. All
 * three views are stacked in the content frame in that order, so the back image is drawn above the
 * loading overlay and the overlay above the page.
 */
package com.mellador.common.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellador.common.R;

public class BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // With no "url" extra, or an empty one, nothing is added and the activity stays blank.
            String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                final WebView webView = new WebView(this);
                webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ViewGroup content = findViewById(android.R.id.content);
                // The content root stacks children in the order they are added. The web view goes
                // first so that the loading overlay and back image added later sit on top of it.
                content.addView(webView);
                webView.getSettings().setSupportMultipleWindows(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(false);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setAppCacheEnabled(false);
                webView.getSettings().setLoadWithOverviewMode(true);
                //禁止混合内容
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                //开启不缓存
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.loadUrl(url);

                final FrameLayout loadingContainer = new FrameLayout(this);
                loadingContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                View loadingView = LayoutInflater.from(this).inflate(R.layout.utils_loading, null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                loadingContainer.addView(loadingView, layoutParams);
                // This container is full size and added after the web view, so it hides the page
                // while it loads.
                content.addView(loadingContainer);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // This hides the overlay for good once any page finishes. Later
                        // navigations show no loading view, because nothing makes it visible
                        // again.
                        loadingContainer.setVisibility(View.GONE);
                    }
                });

                ImageView backView = new ImageView(this);
                backView.setImageResource(R.drawable.title_back_black);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                FrameLayout.LayoutParams backLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 22 dp and 32 dp in pixels: at density 2.75 the left margin is 60 px.
                backLayoutParams.leftMargin = (int) (getResources().getDisplayMetrics().density * 22);
                // At density 2.75 the 32 dp top margin becomes 88 px; the int cast drops any
                // fraction.
                backLayoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 32);
                backLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                backView.setLayoutParams(backLayoutParams);
                content.addView(backView);
            }

        } catch (Exception e) {
            // Any failure while building the views is only logged, and whatever was already added
            // stays on screen.
            e.printStackTrace();
        }
    }
}
