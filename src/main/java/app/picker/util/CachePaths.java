package app.picker.util;

import android.os.Environment;

import com.meltenix.imagepicker.base.App;

import java.io.File;

/**
 * Cache paths for file's save
 *
 */

public class CachePaths {
    // Hidden temp directory inside the app's external cache, with a .nomedia marker file
    public static final String TEMP_DIR = App.appContext.getExternalCacheDir().getAbsolutePath()+"/.temp/";

    /**
     * Lies inside TEMP_DIR; the marker hides that folder from the media scanner.
     */
    public static final String NOMEDIA_FILE = App.appContext.getExternalCacheDir().getAbsolutePath()+"/.temp/.nomedia";

    /**
     * These paths are built once at class load and need App.appContext already set; a null
     * external cache dir throws there.
     */
    public static final String DECODE_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            +File.separator+"."+ App.appContext.getPackageName()+"/Smxc/Cache/Decode";

    /**
     * Directory for caching image
     *
     */
    public static final String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
        +File.separator+"."+ App.appContext.getPackageName()+"/Smxc/Cache/Image";

    /**
     * Directory for caching video
     */
    public static final String VIDEO_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            +File.separator+"."+ App.appContext.getPackageName()+"/Smxc/Cache/Video";

    /**
     * Shared request code; callers must not reuse 151 for another result.
     */
    public static final int REQUEST_CODE = 151;
}
