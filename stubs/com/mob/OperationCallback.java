// Stand-in for the MobTech MobSDK (com.mob): completion callback of an SDK call.
package com.mob;

/**
 * Told when an SDK operation has finished.
 */
public interface OperationCallback<T> {
    void onComplete(T data);
}
