/*
 * Dialog that creates a WebView, starts loading the given URL and stretches its window to the full
 * width and height.
 */
package com.cw.sdk.view.agreement;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cw.sdk.R;

/**
 * Shows an agreement page in a full-window WebView.
 */
public class AgreementContentWebViewDialog extends Dialog {

    public AgreementContentWebViewDialog(Context context, String url) {
        super(context, R.style.CustomDialog);
        WebView webView = new WebView(context);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
