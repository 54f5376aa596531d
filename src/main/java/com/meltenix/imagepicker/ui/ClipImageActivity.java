package com.meltenix.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.picker.util.ToastUtil;

import com.meltenix.imagepicker.BaseActivity;
import com.meltenix.imagepicker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 裁剪页 (仅旧的 ImagePickerLauncher.startClip 使用): 先用单选模式打开 {@link ImageSelectorActivity}
 * 选一张图, 显示后把居中的正方形裁剪保存为 JPEG, 路径以 "select_result" 返回.
 */
public class ClipImageActivity extends BaseActivity {

    /**
     * Only this request's result is handled; any other request code is ignored.
     */
    private static final int REQUEST_SELECT = 0x20;
    /** Longest side decoded for cropping; bigger images are sampled down first. */
    private static final int MAX_DECODE_SIDE = 2048;

    private ImageView clipImage;
    private String imagePath;

    public static void start(Activity activity, int requestCode, boolean isViewImage, boolean useCamera,
                             ArrayList<String> selected) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(ImageSelectorActivity.KEY_VIEW_IMAGE, isViewImage);
        intent.putExtra(ImageSelectorActivity.KEY_USE_CAMERA, useCamera);
        intent.putStringArrayListExtra(ImageSelectorActivity.KEY_SELECTED, selected);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        clipImage = findViewById(R.id.iv_clip_image);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> clipAndReturn());

        // After re-creation the selector has already been started; starting it again would stack a
        // second one.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        // Single mode with a maximum of 1, so exactly one path comes back.
        ImageSelectorActivity.start(this, REQUEST_SELECT, true,
                intent.getBooleanExtra(ImageSelectorActivity.KEY_VIEW_IMAGE, true),
                intent.getBooleanExtra(ImageSelectorActivity.KEY_USE_CAMERA, true), 1,
                intent.getStringArrayListExtra(ImageSelectorActivity.KEY_SELECTED));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SELECT) {
            return;
        }
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(ImageSelectorActivity.KEY_RESULT);
        // A cancelled or empty selection also closes the crop page, so the caller gets no result.
        if (resultCode != RESULT_OK || paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        imagePath = paths.get(0);
        Bitmap bitmap = decode(imagePath);
        if (bitmap == null) {
            ToastUtil.showShortToast("图片裁剪失败");
            finish();
            return;
        }
        clipImage.setImageBitmap(bitmap);
    }

    /**
     * Decodes the bounds first, then decodes with a power-of-two sample size.
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits; a 5000 px side gives sample 4 (1250 px).
        // If the bounds decode fails, the sizes are -1, the loop never runs, and the second decode
        // returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Crops the centred square, the part the square view shows, and returns the file's path. */
    private void clipAndReturn() {
        // Decodes again with the same sampling as the shown bitmap, so the centred square matches
        // what the view shows.
        Bitmap source = imagePath == null ? null : decode(imagePath);
        if (source == null) {
            ToastUtil.showShortToast("图片裁剪失败");
            return;
        }
        // For 2048x1536 the side is 1536, with an x offset of 256 and a y offset of 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File out = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Saved as JPEG at quality 90.
            square.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            ToastUtil.showShortToast("图片裁剪失败");
            return;
        }
        ArrayList<String> result = new ArrayList<>();
        result.add(out.getAbsolutePath());
        Intent data = new Intent();
        // Uses the selector's result key, so callers read a crop result the same way as a plain
        // pick.
        data.putStringArrayListExtra(ImageSelectorActivity.KEY_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
