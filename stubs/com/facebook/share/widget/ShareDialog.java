// Stand-in for the Facebook SDK's ShareDialog: keeps the content, confirms on the stand-in screen, answers through CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import standin.SignInActivity;

public class ShareDialog {
    public static ShareLinkContent lastContent;
    public static int posts;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
        manager.callbacks.put(CallbackManager.SHARE, (resultCode, data) -> {
            String account = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ACCOUNT);
            if (resultCode != Activity.RESULT_OK || account == null) {
                callback.onCancel();
            } else {
                // The post id is made here from the account's id and the static posts count, not
                // returned by Facebook.
                callback.onSuccess(new Sharer.Result(SignInActivity.idOf("Facebook", account) + "_" + ++posts));
            }
        });
    }

    public void show(ShareLinkContent content) {
        lastContent = content;
        Log.d("Facebook", "share " + content.getContentUrl());
        SignInActivity.start(activity, "Facebook share", CallbackManager.SHARE);
    }
}
