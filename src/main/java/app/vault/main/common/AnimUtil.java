package app.vault.main.common;

import android.view.View;

/**
 * 底部操作栏的滑入/滑出动画。
 */
public class AnimUtil {
    private static final long DURATION = 250L;

    /**
     * 从下方 distance 像素处滑入并显示。
     */
    public static void slideIn(View view, float distance) {
        // Cancelling also drops a pending slideOut end action, so a view that is sliding in is not
        // hidden afterwards.
        view.animate().cancel();
        view.setTranslationY(distance);
        view.setVisibility(View.VISIBLE);
        // Clears any listener left on the view's shared animator by other callers.
        view.animate().translationY(0f).setDuration(DURATION).setListener(null).start();
    }

    /**
     * 向下滑出 distance 像素, 结束后隐藏。
     */
    public static void slideOut(View view, float distance) {
        view.animate().cancel();
        view.animate().translationY(distance).setDuration(DURATION)
                .withEndAction(() -> view.setVisibility(View.GONE)).start();
    }
}
