/*
 * Opens the shared ImagePicker with the camera, mixed media types, GIFs and optional video
 * enabled. The maximum selection depends on VIP status and the stored encode count. Both overloads
 * build the same picker and differ only in whether an Activity or a Fragment receives the result
 * under REQUEST_CODE_PICK. The class also holds string keys shared with other screens.
 */
package app.common;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.picker.util.ImagePicker;

public class PickerLauncher {

    public static final int FREE_MAX_COUNT = 5;
    public static final int VIP_MAX_COUNT = 9;
    public static final String SELECT_RESULT_KEY = "select_result";
    public static final String SELECT_FOLDER_KEY = "select_folder";
    public static final String SELECT_NAME_KEY = "select_name";
    public static final String SELECT_PICS_KEY = "select_pics";
    public static final String SELECT_VIDEO_KEY = "select_video";
    public static final String EXPORT_PICS_KEY = "export_pics";
    public static final String SEND_MODEL_KEY = "send_model";

    public static final String FROM_CALCULATOR_KEY = "from_calculator";

    /**
     * The caller's result handler must compare against this same code to recognise picker results.
     */
    public static final int REQUEST_CODE_PICK = 0x12;


    public static void launchPicker(Activity activity, boolean enableVideo) {
        boolean isVip = AppPrefs.isVip();
        int encodeNum = AppPrefs.getEncodeNum();
        // VIP users always get 9; a free user with encodeNum 3 gets 5 − 3 = 2, and at 5 or more
        // the limit reaches 0 or goes negative.
        int maxCount = isVip ? VIP_MAX_COUNT : (FREE_MAX_COUNT - encodeNum);
        ImagePicker.getInstance().setShowCamera(true).setSingleType(false)
                .setFilterGif(false).setShowVideo(enableVideo)
                .setMaxCount(maxCount)
                .start(activity, REQUEST_CODE_PICK);
    }

    public static void launchPicker(Fragment fragment, boolean enableVideo) {
        boolean isVip = AppPrefs.isVip();
        int encodeNum = AppPrefs.getEncodeNum();
        int maxCount = isVip ? VIP_MAX_COUNT : (FREE_MAX_COUNT - encodeNum);
        ImagePicker.getInstance().setShowCamera(true).setSingleType(false)
                .setFilterGif(false).setShowVideo(enableVideo)
                .setMaxCount(maxCount)
                .start(fragment, REQUEST_CODE_PICK);
    }

    /**
     * AppPrefs writes the raw token under this key on login and empties it on logout.
     */
    public static final String LOGIN_TOKEN_KEY = "login_token";

    public static final String NEXT_ACTION_KEY = "next_action_key";
}
