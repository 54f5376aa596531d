package app.picker.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meltenix.imagepicker.ui.ImageSelectorActivity;

/**
 * Opens the gallery picker ({@link ImageSelectorActivity}) with the options set on it; the picked
 * items arrive as a PickDataEvent on EventBus. showVideo lists the gallery's videos instead of its
 * images (video albums). Tapping an item always opens the preview.
 */
public class ImagePicker {

    /**
     * This instance is shared, so options keep their values between start calls. A caller that
     * does not set each option inherits the previous caller's values.
     */
    private static final ImagePicker INSTANCE = new ImagePicker();

    private boolean showCamera = true;
    private boolean singleType = false;
    private boolean filterGif = false;
    private boolean showVideo = false;
    /** 0 or less: no limit. */
    private int maxCount = 0;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setSingleType(boolean singleType) {
        this.singleType = singleType;
        return this;
    }

    public ImagePicker setFilterGif(boolean filterGif) {
        this.filterGif = filterGif;
        return this;
    }

    public ImagePicker setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    /**
     * Passed through as the selector's maxSelectCount; 0 or less also means no count is shown on
     * the confirm button.
     */
    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        // isViewImage is always true here, so tapping an item opens the preview, and no
        // preselected paths are passed.
        activity.startActivityForResult(ImageSelectorActivity.createIntent(activity, singleType, true,
                showCamera, maxCount, null, filterGif, showVideo), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        // requireContext throws if the fragment is not attached.
        Intent intent = ImageSelectorActivity.createIntent(fragment.requireContext(), singleType, true,
                showCamera, maxCount, null, filterGif, showVideo);
        fragment.startActivityForResult(intent, requestCode);
    }
}
