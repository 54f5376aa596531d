package app.core.main.crypto2.download;

/**
 * 下载回调，在下载线程中调用（更新界面需切回主线程）
 */
public interface DownloadCallback {
    /** 下载进度 0-100 */
    void onProgress(int progress);

    /**
     * The download thread was interrupted, and the partial file is already deleted.
     */
    void onCancel();

    void onFailure();

    /** 下载完成，path 为保存的文件路径 */
    void onSuccess(String path);
}
