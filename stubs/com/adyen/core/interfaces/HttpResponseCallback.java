// Stand-in for the Adyen SDK's HttpResponseCallback: the answer to AsyncHttpClient.post.
package com.adyen.core.interfaces;

public interface HttpResponseCallback {
    void onSuccess(byte[] response);

    void onFailure(Throwable e);
}
