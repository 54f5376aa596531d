// Stand-in for the Tencent QQ Open SDK (com.tencent.tauth): why a request to QQ failed.
package com.tencent.tauth;

/**
 * A failed request's message.
 */
public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
