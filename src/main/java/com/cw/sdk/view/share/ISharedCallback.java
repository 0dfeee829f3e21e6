/*
 * Reports a share's result: the list of ids on success, or a failure.
 */
package com.cw.sdk.view.share;

import java.util.List;

public interface ISharedCallback {
    void onSuccess(List<String> ids);

    void onFailed();
}
