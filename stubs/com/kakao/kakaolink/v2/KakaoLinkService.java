// Stand-in for the Kakao SDK's KakaoLinkService: keeps and logs the template it is asked to send.
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.callback.ResponseCallback;

public class KakaoLinkService {
    public static FeedTemplate lastTemplate;
    private static KakaoLinkService instance;

    public static KakaoLinkService getInstance() {
        if (instance == null) instance = new KakaoLinkService();
        return instance;
    }

    public void sendDefault(Context context, FeedTemplate template, final ResponseCallback<KakaoLinkResponse> callback) {
        lastTemplate = template;
        Log.d("Kakao", "sendDefault " + template);
        // Sends nothing and always reports success; onFailure is never called, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new KakaoLinkResponse()));
    }
}
