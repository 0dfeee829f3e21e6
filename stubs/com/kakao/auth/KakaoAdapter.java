// Stand-in for the Kakao SDK's KakaoAdapter.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();
}
