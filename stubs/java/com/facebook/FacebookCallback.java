// Stand-in for the Facebook SDK's FacebookCallback: how a screen's result reaches its caller.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
