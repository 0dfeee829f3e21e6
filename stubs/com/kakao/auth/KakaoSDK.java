// Stand-in for the Kakao SDK's KakaoSDK: keeps the adapter it is initialised with.
package com.kakao.auth;

import android.util.Log;

public class KakaoSDK {
    public static KakaoAdapter adapter;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
        Log.d("Kakao", "init " + kakaoAdapter.getApplicationConfig().getApplicationContext());
    }
}
