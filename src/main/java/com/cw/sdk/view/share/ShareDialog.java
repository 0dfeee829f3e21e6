/*
 * Inflates the share layout, registers itself as the click listener of all four buttons, and maps
 * the clicked id to a Type plus the matching ShareData value for the caller's ItemClick.
 */
package com.cw.sdk.view.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cw.sdk.R;
import com.google.gson.Gson;

/**
 * Like, Facebook share, invite and Kakao share entries. Each entry closes the dialog, then reports
 * its type with the URL or content it needs.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    public enum Type {
        Like, FbShare, Invite, KkShare
    }

    public interface ItemClick {
        void onClick(Type type, String contentOrUrl);
    }

    private final ShareData shareData;
    private final ItemClick itemClick;

    @SuppressLint("InflateParams")
    public ShareDialog(Context context, ShareData shareData, ItemClick itemClick) {
        super(context, R.style.CustomDialog);
        this.shareData = shareData;
        this.itemClick = itemClick;
        View view = LayoutInflater.from(context).inflate(R.layout.view_share, null);
        // If any of these ids is missing from view_share, findViewById returns null and this loop
        // throws.
        for (int id : new int[]{R.id.btn_like, R.id.btn_fbShare, R.id.btn_invite, R.id.btn_kkShare}) {
            view.findViewById(id).setOnClickListener(this);
        }
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so it is already closed even if the
        // callback throws.
        dismiss();
        int id = v.getId();
        if (id == R.id.btn_like) {
            itemClick.onClick(Type.Like, shareData.likeUrl);
        } else if (id == R.id.btn_fbShare) {
            itemClick.onClick(Type.FbShare, shareData.shareUrl);
        } else if (id == R.id.btn_invite) {
            // Invite carries no content, only an empty string.
            itemClick.onClick(Type.Invite, "");
        } else {
            // Any id other than the first three, which here can only be btn_kkShare, sends the
            // whole ShareData as JSON serialized by Gson.
            itemClick.onClick(Type.KkShare, new Gson().toJson(shareData));
        }
    }
}
