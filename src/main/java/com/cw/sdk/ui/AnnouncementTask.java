/*
 * Shows a series of web pages one at a time, each in a WebView inside a dialog the user cannot
 * cancel, and shows that dialog only once its page has finished loading. show posts its work to
 * the main thread through CWSDK, builds a fresh dialog and WebView, stores the dialog in
 * currentDialog and loads the URL at currentIndex. The Close button raises currentIndex and calls
 * show again until the list runs out, then calls onClose. An exception while building calls
 * onFailed. currentIndex is only ever incremented, so one instance walks the list once.
 */
package com.cw.sdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cw.sdk.CWSDK;

import java.util.List;

public class AnnouncementTask {
    public interface AnnouncementCallback{
        void onClose();

        void onFailed();
    }

    private AlertDialog currentDialog;
    private int currentIndex = 0;

    public void show(final AnnouncementCallback callback, final List<String> urls) {
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CWSDK.getInstance().getContext());
                    WebView webView = new WebView(CWSDK.getInstance().getContext());
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.setWebViewClient(new WebViewClient(){
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Every occurrence of "break" is removed and the result opens in an
                            // outside browser. Other links load inside the same WebView. Returning
                            // true in both cases stops the WebView from also loading the original
                            // URL itself.
                            if (url.contains("break")){
                                Uri uri = Uri.parse(url.replace("break",""));
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                CWSDK.getInstance().getContext().startActivity(intent);
                            }else {
                                view.loadUrl(url);
                            }
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // The dialog stays hidden until a page has loaded, so the user does
                            // not see an empty frame. It is then sized to 90% by 95% of the
                            // screen; on a 1080x1920 display that is 972x1824.
                            if (currentDialog != null) {
                                try {
                                    currentDialog.show();
                                    DisplayMetrics dm = new DisplayMetrics();
                                    // getContext() must return an Activity here, since
                                    // getWindowManager is called on it.
                                    CWSDK.getInstance().getContext().getWindowManager().getDefaultDisplay().getMetrics(dm);
                                    currentDialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.heightPixels * 0.95));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning true for ACTION_MOVE consumes drag events, so the page
                            // cannot be scrolled by dragging, while taps still reach it.
                            return event.getAction() == MotionEvent.ACTION_MOVE;
                        }
                    });
                    builder.setTitle(null);
                    builder.setView(webView);
                    // Because the dialog is not cancelable, the Close button is the only way to
                    // advance to the next page.
                    builder.setCancelable(false);
                    builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // For example, with three URLs the third Close makes currentIndex 3,
                            // which equals the list size, so onClose is called instead of another
                            // show.
                            currentIndex ++;
                            if (urls.size() != currentIndex) {
                                show(callback, urls);
                            }else {
                                callback.onClose();
                            }
                        }
                    });
                    // currentDialog must be set before loadUrl, so that onPageFinished can show it.
                    currentDialog = builder.create();
                    webView.loadUrl(urls.get(currentIndex));
                }catch (Exception e){
                    e.printStackTrace();
                    // This also covers an empty list, where urls.get(0) throws.
                    callback.onFailed();
                }
            }
        });
    }
}
