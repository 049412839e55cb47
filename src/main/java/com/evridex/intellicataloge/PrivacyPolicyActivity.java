/*
 * Shows the privacy policy page in a WebView. onCreate opens the shared progress dialog, installs
 * the clients, then loads the page. The WebViewClient closes the dialog when a page finishes or an
 * error is reported. Each page start, finish or error calls invalidateOptionsMenu so the menu is
 * rebuilt.
 */
package com.evridex.intellicataloge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.OrderDialogs;

public class PrivacyPolicyActivity extends BaseActivity {
    WebView webView;

    /**
     * Must run before loadUrl in onCreate so that the first page's finish or error reaches the
     * callbacks that close the progress dialog.
     */
    private void refreshBadge() {
        // set web chrome client...
        webView.setWebChromeClient(new PrivacyPolicyChromeClient(this));
        // set web view client...
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // load selected page....
                webView.loadUrl(url);
                // Every link loads in this same WebView, and returning true tells WebView the app
                // has handled the navigation.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                invalidateOptionsMenu();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // hide progress dialog
                OrderDialogs.dismissProgressDialog();
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                OrderDialogs.dismissProgressDialog();
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_privacy_policy, (ViewGroup) appBar);
        // web view...
        webView = (WebView) findViewById(R.id.wv_activity_privacy_policy);
        // show progress dialog
        OrderDialogs.showProgressDialog(this, "");
        // init web client & check...
        refreshBadge();
        // load url...
        webView.loadUrl("http://parts.example/EncryptService/PrivacyPolicy.html");
    }

    /**
     * Stores the context but adds no overrides, so WebChromeClient's default behaviour applies.
     */
    class PrivacyPolicyChromeClient extends WebChromeClient {
        Context context;

        public PrivacyPolicyChromeClient(Context context) {
            this.context = context;
        }
    }
}
