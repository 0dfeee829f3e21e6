/*
 * Callback for an activity result; KaKaoLogin implements it to feed the Kakao session.
 */
package com.cw.sdk.user;

import android.content.Intent;

public interface ILoginActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
