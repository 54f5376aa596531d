package app.picker.core.codec;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;

import java.util.List;

/**
 * CodecManager 的批量回调。回调在编解码线程上, 界面操作须自行切回主线程。
 * 单个条目的还原回调用 {@link app.picker.core.crypto.DecodeHelper.DecodeCallback}。
 */
public class CodecListeners {

    /**
     * 一批加密 (隐藏)。CodecManager 只调用 onStart; 结束由调用方按条目回调自行判断。
     */
    public interface EncodeListListener {
        void onStart();

        /**
         * Both lists are built by the caller from the per-item callbacks.
         */
        void onSuccess(List<EncryptBean> encodedBeans, List<EncryptBean> errorBeans);

        void onFailed(List<EncryptBean> encodedBeans, List<EncryptBean> errorBeans);
    }

    /**
     * 每个条目的加密结果, 每个条目恰好一次 onEncodeSuccess 或 onEncodeFailed。
     */
    public interface EncodeItemListener {
        /**
         * Fires before every entry, so it comes once per entry, not once per batch.
         */
        void onEncodeStart();

        void onEncodeSuccess(EncryptBean bean);

        void onEncodeFailed(String msg, EncryptBean bean);
    }

    /**
     * 一批还原。CodecManager 只调用 onStart; 结束由调用方按条目回调自行判断。
     */
    public interface DecodeListListener {
        void onStart();

        void onSuccess();

        void onFailed(List<String> errorPaths);
    }
}
