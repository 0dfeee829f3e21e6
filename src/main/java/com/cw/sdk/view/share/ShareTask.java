/*
 * Carries out the game's social actions: a Facebook link share, a KakaoTalk feed message, and
 * opening a URL in an external viewer. It also has an invite entry point. Share results go back
 * through an ISharedCallback, either as a one-element list on success or as onFailed. Every action
 * takes its Android context from CWSDK, and the Facebook path uses the callbackManager held by
 * CoolWinGameSDK.
 */
package com.cw.sdk.view.share;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.cw.sdk.CWSDK;
import com.cw.sdk.CoolWinGameSDK;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.google.gson.Gson;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShareTask {
    /**
     * Ignores both arguments and reports failure at once, so callers always get onFailed.
     */
    public void invite(String friendIds,final ISharedCallback callback){
        callback.onFailed();
    }
    public void fbShare( String url,final ISharedCallback callback){
            // When the Facebook share dialog cannot show link content, no dialog appears and the
            // callback is never called.
            if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();
                com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(CWSDK.getInstance().getContext());

                // The Facebook SDK delivers the dialog's outcome to this callback through the
                // shared callbackManager, so that manager must receive the activity results.
                shareDialog.registerCallback(CoolWinGameSDK.getInstance().callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.d("Share", new Gson().toJson(result));
                        String postId = result.getPostId();
                        List<String>list=new ArrayList<>();
                        // The success list holds exactly one entry, the post id from the Facebook
                        // result.
                        list.add(postId);
                        callback.onSuccess(list);
                    }
                    @Override
                    public void onCancel() {
                        // A cancelled dialog and an error both reach the caller as the same
                        // onFailed.
                        callback.onFailed();
                    }
                    @Override
                    public void onError(FacebookException error) {
                        callback.onFailed();
                    }
                });

                shareDialog.show(content);
            }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent on the SDK context; nothing is reported back.
     */
    public void like(String url){

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        CWSDK.getInstance().getContext().startActivity(intent);
    }

    public void kkShare(String title,String remark,String sharePic,String param,final ISharedCallback callback){
        try {
            // The title and sharePic form the feed content, remark becomes its description, and
            // param is attached as the Android execution parameters of its link.
            FeedTemplate params = FeedTemplate
                    .newBuilder(ContentObject.newBuilder(title,
                            sharePic,
                            LinkObject.newBuilder()
                                    .setAndroidExecutionParams(param)
                                    .build())
                            .setDescrption(remark)
                            .build())
                    .build();

            KakaoLinkService.getInstance().sendDefault(CWSDK.getInstance().getContext(), params, new ResponseCallback<KakaoLinkResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult) {
                    Logger.e(errorResult.toString());
                    callback.onFailed();
                }
                @Override
                public void onSuccess(KakaoLinkResponse result) {
                    List<String>list=new ArrayList<>();
                    // The success list carries the current role ID read from CWSDK, not anything
                    // taken from the Kakao response.
                    list.add(CWSDK.getInstance().getRoleData().getRoleID());
                    callback.onSuccess(list);
                }
            });
        } catch (Throwable e) {
            // Any Throwable thrown while building or sending lands here; the user sees a short
            // toast and the callback is not called.
            e.printStackTrace();
          Toast.makeText(CWSDK.getInstance().getContext(),"카카오톡 앱이 없습니다, 공유 실패",Toast.LENGTH_SHORT).show();
        }
    }

}
