// Stand-in for Hyphenate's EMCallBack: the result of a chat SDK call.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
