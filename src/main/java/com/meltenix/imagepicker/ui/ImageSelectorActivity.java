package com.meltenix.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.util.DateLabel;
import app.picker.util.PickerMode;
import app.picker.util.ToastUtil;

import com.meltenix.imagepicker.BaseActivity;
import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.adapter.album.FolderAlbumAdapter;
import com.meltenix.imagepicker.adapter.album.ImageAlbumAdapter;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.event.PickDataEvent;
import com.meltenix.imagepicker.ui.album.PreviewAlbumActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * 相册选择页: 从系统媒体库 (MediaStore) 读取图片 (视频相册时读取视频), 按目录分组显示;
 * 可拍照、预览, 确认后通过 EventBus 发送 {@link PickDataEvent} 并结束.
 */
public class ImageSelectorActivity extends BaseActivity {

    /**
     * These extra keys are also used by ClipImageActivity to forward its own options.
     */
    public static final String KEY_SINGLE = "is_single";
    public static final String KEY_VIEW_IMAGE = "is_view_image";
    public static final String KEY_USE_CAMERA = "use_camera";
    public static final String KEY_MAX_COUNT = "max_select_count";
    public static final String KEY_SELECTED = "selected";
    public static final String KEY_FILTER_GIF = "filter_gif";
    public static final String KEY_SHOW_VIDEO = "show_video";
    /** Result extra with the picked paths, as ImagePickerLauncher.RESULT_KEY documents. */
    public static final String KEY_RESULT = "select_result";

    /** PreviewAlbumActivity.launch starts the preview with this request code and answers with it. */
    public static final int REQUEST_PREVIEW = 18;
    /**
     * 0x10 and 0x11 are 16 and 17, which differ from REQUEST_PREVIEW's 18, so onActivityResult can
     * tell the three answers apart.
     */
    private static final int REQUEST_CAMERA = 0x10;
    private static final int REQUEST_PERMISSION = 0x11;

    private static final int GRID_COLUMNS = 4;

    private boolean isSingle;
    /** Tapping an item opens the preview (true) or toggles it (false). */
    private boolean isViewImage;
    private boolean useCamera;
    private int maxCount;
    private boolean filterGif;
    private boolean showVideo;
    /** Paths to show as selected once the gallery is loaded; null after the first load. */
    private ArrayList<String> initialSelected;

    private TextView confirmText;
    private TextView previewText;
    private TextView folderText;
    private TextView timeText;
    private RecyclerView imageList;
    private RecyclerView folderList;
    private GridLayoutManager gridLayoutManager;

    private ImageAlbumAdapter imageAdapter;
    private FolderAlbumAdapter folderAdapter;
    private final ArrayList<ImageFolder> folders = new ArrayList<>();
    private ImageFolder currentFolder;
    /** MediaStore row made for the camera to write into, until the camera answers. */
    private Uri cameraUri;

    /**
     * Starts the selector with no GIF filtering and images rather than videos.
     */
    public static void start(Activity activity, int requestCode, boolean isSingle, boolean isViewImage,
                             boolean useCamera, int maxSelectCount, ArrayList<String> selected) {
        activity.startActivityForResult(createIntent(activity, isSingle, isViewImage, useCamera,
                maxSelectCount, selected, false, false), requestCode);
    }

    public static Intent createIntent(Context context, boolean isSingle, boolean isViewImage, boolean useCamera,
                                      int maxSelectCount, ArrayList<String> selected,
                                      boolean filterGif, boolean showVideo) {
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        intent.putExtra(KEY_SINGLE, isSingle);
        intent.putExtra(KEY_VIEW_IMAGE, isViewImage);
        intent.putExtra(KEY_USE_CAMERA, useCamera);
        intent.putExtra(KEY_MAX_COUNT, maxSelectCount);
        intent.putStringArrayListExtra(KEY_SELECTED, selected);
        intent.putExtra(KEY_FILTER_GIF, filterGif);
        intent.putExtra(KEY_SHOW_VIDEO, showVideo);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        Intent intent = getIntent();
        isSingle = intent.getBooleanExtra(KEY_SINGLE, false);
        // Defaults are: tapping opens the preview, the camera tile is shown, and maxCount 0 means
        // no limit.
        isViewImage = intent.getBooleanExtra(KEY_VIEW_IMAGE, true);
        useCamera = intent.getBooleanExtra(KEY_USE_CAMERA, true);
        maxCount = intent.getIntExtra(KEY_MAX_COUNT, 0);
        filterGif = intent.getBooleanExtra(KEY_FILTER_GIF, false);
        showVideo = intent.getBooleanExtra(KEY_SHOW_VIDEO, false);
        initialSelected = intent.getStringArrayListExtra(KEY_SELECTED);

        initViews();
        // Both buttons stay disabled until something is selected.
        updateSelectedCount(0);
        // Without permission, loading waits for onRequestPermissionsResult.
        if (hasMediaPermission()) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this, getMediaPermissions(), REQUEST_PERMISSION);
        }
    }

    private void initViews() {
        confirmText = findViewById(R.id.tv_confirm);
        previewText = findViewById(R.id.tv_preview);
        folderText = findViewById(R.id.tv_folder);
        timeText = findViewById(R.id.tv_time);
        imageList = findViewById(R.id.rv_image);
        folderList = findViewById(R.id.rv_folder);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        confirmText.setOnClickListener(v -> confirm());
        previewText.setOnClickListener(v -> {
            ArrayList<ThumbnailBean> selected = imageAdapter.getSelectedThumbnails();
            if (!selected.isEmpty()) {
                // The pages are a copy, so deselecting in the preview does not remove pages.
                PreviewAlbumActivity.launch(this, new ArrayList<>(selected), selected, isSingle, maxCount, 0);
            }
        });
        // Tapping the folder name shows or hides the folder list.
        folderText.setOnClickListener(v ->
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        gridLayoutManager = new GridLayoutManager(this, GRID_COLUMNS);
        imageList.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageAlbumAdapter(this, maxCount, isSingle, isViewImage);
        imageList.setAdapter(imageAdapter);
        imageAdapter.setOnSelectionChangeListener((bean, selected, total) -> updateSelectedCount(total));
        imageAdapter.setOnItemActionListener(new ImageAlbumAdapter.OnItemActionListener() {
            @Override
            public void onCameraClick() {
                openCamera();
            }

            @Override
            public void onItemClick(ThumbnailBean thumbnailBean, int position) {
                PreviewAlbumActivity.launch(ImageSelectorActivity.this, imageAdapter.getThumbnailBeans(),
                        imageAdapter.getSelectedThumbnails(), isSingle, maxCount, position);
            }
        });
        imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A layout pass also reports (0, 0); only a real scroll shows the label.
                if (dy != 0) {
                    showTimeLabel();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    timeText.setVisibility(View.GONE);
                }
            }
        });

        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderAdapter = new FolderAlbumAdapter(this, folders);
        folderList.setAdapter(folderAdapter);
        folderAdapter.setOnFolderSelectListener(folder -> {
            folderList.setVisibility(View.GONE);
            showFolder(folder);
        });
    }

    /** While scrolling, shows the date group (今天 / 本周 / 本月 / yyyy/MM) of the top row. */
    private void showTimeLabel() {
        // Returns NO_POSITION (-1) when no row is laid out.
        int position = gridLayoutManager.findFirstVisibleItemPosition();
        if (position < 0 || imageAdapter.getItemCount() == 0) {
            return;
        }
        ThumbnailBean bean = imageAdapter.getThumbnail(position);
        if (bean != null) {
            timeText.setText(DateLabel.getDateLabel(bean.getDate()));
            timeText.setVisibility(View.VISIBLE);
        }
    }

    private void updateSelectedCount(int count) {
        if (count == 0) {
            confirmText.setEnabled(false);
            confirmText.setBackgroundResource(R.drawable.btn_bg_disable);
            confirmText.setText("导入");
            previewText.setEnabled(false);
            previewText.setTextColor(Color.parseColor("#9E9E9E"));
            previewText.setText("预览");
        } else {
            confirmText.setEnabled(true);
            confirmText.setBackgroundResource(R.drawable.btn_bg_main);
            // Single mode shows no count on the confirm button.
            if (isSingle) {
                confirmText.setText("导入");
            } else if (maxCount > 0) {
                confirmText.setText("导入(" + count + "/" + maxCount + ")");
            } else {
                confirmText.setText("导入(" + count + ")");
            }
            previewText.setEnabled(true);
            previewText.setTextColor(Color.WHITE);
            previewText.setText("预览(" + count + ")");
        }
    }

    private void showFolder(ImageFolder folder) {
        currentFolder = folder;
        folderText.setText(folder.getName());
        imageAdapter.setThumbnails(folder.getData(), useCamera && folder.isUseCamera());
        // The new folder's items replace the old ones, so the list starts again at the top.
        imageList.scrollToPosition(0);
    }

    /** Posts the picked items to the album screen, also returns their paths, and closes. */
    private void confirm() {
        // A copy, so the event's list does not change with the adapter's live selection.
        ArrayList<ThumbnailBean> selected = new ArrayList<>(imageAdapter.getSelectedThumbnails());
        if (selected.isEmpty()) {
            ToastUtil.showShortToast("请选择至少一张导入");
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (ThumbnailBean bean : selected) {
            paths.add(bean.getPath());
        }
        // The event and the result carry the same items in the same order.
        EventBus.getDefault().post(new PickDataEvent(selected));
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    // ---------------------------------------------------------------------------------------------
    // 媒体库读取
    // ---------------------------------------------------------------------------------------------

    private String[] getMediaPermissions() {
        // From Android 13, read access is granted per media type; older versions use the single
        // storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{showVideo ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private boolean hasMediaPermission() {
        for (String permission : getMediaPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // Rechecks the permission instead of reading grantResults, which can be empty if the
        // request was interrupted.
        if (hasMediaPermission()) {
            loadMedia();
        } else {
            ToastUtil.showShortToast("当前无存储权限，请授权后再试");
            finish();
        }
    }

    /**
     * Reads the gallery off the main thread, newest first, and shows it on the main thread: the
     * videos for a video album (showVideo), the images otherwise.
     */
    private void loadMedia() {
        // Runs on a plain thread; onMediaLoaded checks that the activity is still alive before it
        // touches views.
        new Thread(() -> {
            ArrayList<ThumbnailBean> all = new ArrayList<>();
            if (showVideo) {
                queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, all);
            } else {
                queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, all);
            }
            // Newest first; groupByFolder relies on this order for folder order and folder covers.
            Collections.sort(all, (a, b) -> Long.compare(b.getDate(), a.getDate()));
            ArrayList<ImageFolder> result = groupByFolder(all);
            runOnUiThread(() -> onMediaLoaded(result));
        }).start();
    }

    private void queryMedia(Uri contentUri, boolean video, ArrayList<ThumbnailBean> out) {
        // DURATION is requested only for videos.
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE};
        // query can return null, and then nothing is added.
        Cursor cursor = getContentResolver().query(contentUri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
            int mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
            // getColumnIndex returns -1 if the column is missing, and the duration is then left
            // unset.
            int durationColumn = video ? cursor.getColumnIndex(MediaStore.Video.Media.DURATION) : -1;
            PickerMode mode = PickerMode.getInstance();
            while (cursor.moveToNext()) {
                // DATA can be null, which the check below skips.
                String path = cursor.getString(dataColumn);
                // Rows whose file is gone (deleted or hidden since) cannot be imported.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String mimeType = cursor.getString(mimeColumn);
                boolean gif = "image/gif".equalsIgnoreCase(mimeType);
                // GIFs are dropped only when the caller asked for it.
                if (gif && filterGif) {
                    continue;
                }
                // Media types as the vault reads them: 0 image, 1 GIF, 4 video.
                int type = video ? mode.getModePreview() : (gif ? mode.getModeSingle() : mode.getModeNone());
                // A content Uri for each row, built from its _ID.
                Uri uri = ContentUris.withAppendedId(contentUri, cursor.getLong(idColumn));
                // DATE_ADDED is in seconds.
                ThumbnailBean bean = new ThumbnailBean(path, cursor.getLong(dateColumn) * 1000L, false, uri,
                        ThumbnailBean.SYSTEM, type);
                bean.setMimeType(mimeType);
                if (durationColumn != -1) {
                    bean.setDuration(cursor.getLong(durationColumn));
                }
                out.add(bean);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The first folder holds everything (and the camera tile); then one folder per directory, in
     * the order of their newest item.
     */
    private ArrayList<ImageFolder> groupByFolder(ArrayList<ThumbnailBean> all) {
        ArrayList<ImageFolder> result = new ArrayList<>();
        ImageFolder allFolder = new ImageFolder();
        allFolder.setName(showVideo ? "所有视频" : "所有图片");
        allFolder.setData(all);
        allFolder.setCount(all.size());
        // An empty gallery leaves the All folder without a cover.
        allFolder.setFirstThumbnailBean(all.isEmpty() ? null : all.get(0));
        // Only the All folder gets the camera tile here.
        allFolder.setUseCamera(true);
        result.add(allFolder);

        // LinkedHashMap keeps first-seen order; with newest-first input, folders come in order of
        // their newest item, and each cover is that newest item.
        LinkedHashMap<String, ImageFolder> byDir = new LinkedHashMap<>();
        for (ThumbnailBean bean : all) {
            File parent = new File(bean.getPath()).getParentFile();
            // A path with no parent is grouped under the key "".
            String dir = parent == null ? "" : parent.getAbsolutePath();
            ImageFolder folder = byDir.get(dir);
            if (folder == null) {
                folder = new ImageFolder();
                folder.setDir(dir);
                folder.setName(dir);
                folder.setNameFromPath(dir);
                folder.setData(new ArrayList<>());
                folder.setFirstThumbnailBean(bean);
                byDir.put(dir, folder);
            }
            folder.getData().add(bean);
        }
        for (ImageFolder folder : byDir.values()) {
            folder.setCount(folder.getData().size());
            result.add(folder);
        }
        return result;
    }

    private void onMediaLoaded(ArrayList<ImageFolder> result) {
        // The loading thread can finish after the activity has closed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The selection is kept by path: on a reload (after the camera) the beans are new objects.
        ArrayList<String> keep = initialSelected;
        // The caller's preselection is applied only on the first load.
        initialSelected = null;
        if (keep == null) {
            keep = new ArrayList<>();
            for (ThumbnailBean bean : imageAdapter.getSelectedThumbnails()) {
                keep.add(bean.getPath());
            }
        }
        String currentDir = currentFolder == null ? null : currentFolder.getDir();

        folders.clear();
        folders.addAll(result);
        folderAdapter.notifyDataSetChanged();

        // The old beans are dropped before the selection is restored by path onto the new ones.
        imageAdapter.getSelectedThumbnails().clear();
        // folders.get(0) always exists, because groupByFolder always adds the All folder first.
        imageAdapter.setThumbnails(folders.get(0).getData(), useCamera);
        imageAdapter.restoreSelectedPaths(keep);
        updateSelectedCount(imageAdapter.getSelectedThumbnails().size());

        // After a reload, the same folder stays open if its directory is still listed; otherwise
        // the All folder is shown.
        ImageFolder show = folders.get(0);
        for (ImageFolder folder : folders) {
            if (currentDir != null && currentDir.equals(folder.getDir())) {
                show = folder;
                break;
            }
        }
        showFolder(show);
    }

    // ---------------------------------------------------------------------------------------------
    // 拍照
    // ---------------------------------------------------------------------------------------------

    /**
     * The camera (photo, or video for a video album) writes into a new MediaStore row, which the
     * reload then lists.
     */
    private void openCamera() {
        ContentValues values = new ContentValues();
        // The timestamp gives each capture a new display name.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, (showVideo ? "VID_" : "IMG_")
                + System.currentTimeMillis() + (showVideo ? ".mp4" : ".jpg"));
        values.put(MediaStore.MediaColumns.MIME_TYPE, showVideo ? "video/mp4" : "image/jpeg");
        // Inserts an empty row for the camera to fill; insert returns null on failure.
        cameraUri = getContentResolver().insert(showVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (cameraUri == null) {
            ToastUtil.showShortToast("没有可用的相机");
            return;
        }
        Intent intent = new Intent(showVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Lets the camera app write to the new row.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // With no camera app, the empty row is removed so that no blank entry stays in the
            // gallery.
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
            ToastUtil.showShortToast("没有可用的相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW) {
            // The preview edited the adapter's selection list in place.
            imageAdapter.notifyDataSetChanged();
            updateSelectedCount(imageAdapter.getSelectedThumbnails().size());
            // "is_confirm" means the user confirmed from the preview, so importing goes ahead
            // directly.
            if (data != null && data.getBooleanExtra("is_confirm", false)) {
                confirm();
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // The reload lists the new capture, and the selection is kept by path.
                loadMedia();
            } else if (cameraUri != null) {
                // A cancelled capture leaves its empty row behind, so the row is removed here.
                getContentResolver().delete(cameraUri, null, null);
            }
            // Cleared in every case, so a later result cannot delete a finished capture.
            cameraUri = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list before it leaves the page.
        if (folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
