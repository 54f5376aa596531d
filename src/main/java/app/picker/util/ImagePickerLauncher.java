package app.picker.util;

import android.app.Activity;

import com.meltenix.imagepicker.ui.ClipImageActivity;
import com.meltenix.imagepicker.ui.ImageSelectorActivity;

import java.util.ArrayList;

/**
 * @deprecated Utility startup method for picker, use it for quick start
 * Default Multi-Mode:{@link ImageSelectorActivity}
 * Result key: {@link #RESULT_KEY}
 * Clip mode: {@link ClipImageActivity}
 */
@Deprecated
public class ImagePickerLauncher {
    /**
     * Intent extra key under which the selected paths are read back in onActivityResult.
     */
    public static final String RESULT_KEY = "select_result";

    /**
     * launch default mode for picker
     * @param activity who started the Activity for startActivityForResult
     * @param requestCode requestCode from startActivityForResult
     */
    public static void startPicker(Activity activity, int requestCode){
        // A limit of 0 with multi-select is passed straight through to the selector unchanged.
        startPickerWithOptions(activity,requestCode,false,0);
    }

    /**
     * launch default mode for picker with selection
     * @param activity who started the Activity for startActivityForResult
     * @param requestCode requestCode from startActivityForResult
     * @param selected current selected items
     */
    public static void startPickerWithSelection(Activity activity, int requestCode, ArrayList<String> selected){
        // Keeps multi-select and passes the existing selection so it shows as pre-checked.
        startPickerFull(activity,requestCode,false,0,selected);
    }

    /**
     * launch picker with options
     * @param activity who started the Activity for startActivityForResult
     * @param requestCode requestCode from startActivityForResult
     * @param isSingle is single-select
     * @param selectLimit set the select limit
     */
    public static void startPickerWithOptions(Activity activity, int requestCode, boolean isSingle, int selectLimit){
        startPickerFull(activity,requestCode,isSingle,selectLimit,null);
    }

    /**
     * launch picker with options and current selection
     * @param activity who started the Activity by startActivityForResult
     * @param requestCode requestCode from startActivityForResult
     * @param isSingle is single-select
     * @param selectLimit set the select limit
     * @param selected current selected items
     */
    public static void startPickerFull(Activity activity, int requestCode, boolean isSingle, int selectLimit, ArrayList<String> selected){
        // The two true flags are fixed for every launcher entry point; only single mode, limit and
        // selection vary.
        ImageSelectorActivity.start(activity,requestCode, isSingle,true,true, selectLimit,selected);
    }

    /**
     * launch the cropper
     * @param activity who start
     * @param requestCode requestCode for startActivityForResult
     */
    public static void startClip(Activity activity, int requestCode){
        // The null last argument means the cropper starts without a preset source.
        ClipImageActivity.start(activity,requestCode,true, true,null);
    }
}
