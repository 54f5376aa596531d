package app.network;

import app.common.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 网络请求回调基类：子类只需实现 onNext，出错时统一记录日志
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private static final String TAG = "BaseObserver";

    /**
     * Only logs; override to keep the Disposable if the request must be cancelled.
     */
    @Override
    public void onSubscribe(Disposable d) {
        LogUtil.debug(TAG, "request start");
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        // Logs and swallows the error; override to report it to the user.
        LogUtil.warn(TAG, "request error : " + e);
    }

    @Override
    public void onComplete() {
        LogUtil.debug(TAG, "request complete");
    }
}
