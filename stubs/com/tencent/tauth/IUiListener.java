// Stand-in for the Tencent QQ Open SDK (com.tencent.tauth): the callback that hears QQ's answer.
package com.tencent.tauth;

/**
 * Told once how a request to QQ ended.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
