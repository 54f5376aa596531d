/*
 * Shows the encoded items of one folder in a three-column grid, adds new items by encoding them,
 * and restores or deletes the items the user selects. Items chosen in the picker arrive as an
 * EventBus PickDataEvent and become EncryptBeans for CodecManager.encodeList; restores build
 * EncryptBeans for decodeList. Per-item callbacks count their calls against the batch size, and
 * the last call fires a list-level listener that closes the loading dialog and reloads the folder
 * through AlbumLoader. Selection state is spread over selectionMode, selectedThumbnails, each
 * bean's checked flag and the adapter's select mode, and clearSelection resets all four. The
 * EventBus registration made in init is released in onDestroy.
 */
package com.meltenix.vectormm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vault.main.common.AnimUtil;
import app.common.AppPrefs;
import app.common.DialogLayout;
import app.common.LogUtil;
import app.common.PickerLauncher;
import app.dialog.DialogHelper;
import app.dialog.NotifyDialog;
import app.dialog.NetworkDialog;
import app.picker.core.CodecManager;
import app.picker.core.AlbumLoader;
import app.picker.core.codec.CodecListeners;
import app.picker.core.codec.FileKeys;
import app.picker.core.crypto.DecodeHelper;
import app.picker.data.store.KeyValueStore;
import app.picker.util.CachePaths;
import app.picker.util.FileUtil;
import app.picker.util.PrefsHelper;

import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.base.App;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.event.DecodeEvent;
import com.meltenix.imagepicker.event.PickDataEvent;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.AdRootActivity;
import com.meltenix.vectormm.ui.guide.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumActivity extends AdRootActivity {

    private static final String TAG = AlbumActivity.class.getSimpleName();
    /**
     * Display name from the "select_name" extra; when it is empty, initData returns before the
     * folder is loaded.
     */
    private String albumName;
    /**
     * Directory that holds this album's encoded files, each named by its file key. It is also the
     * key of the folder's cover record in KeyValueStore.
     */
    private String folderPath;
    private RecyclerView albumRecyclerView;
    private TextView dirTextView;
    private TextView pickedTextView;
    private LinearLayout bottomBar;
    private LinearLayout restoreLayout;
    private LinearLayout deleteLayout;
    private ImageView addButton;
    private ImageView backButton;
    private LinearLayout emptyRoot;

    private Context context;
    /**
     * Backing list of the grid. onFolderLoaded clears and refills it, and adapter positions index
     * straight into it.
     */
    private ArrayList<ThumbnailBean> thumbnails;
    /**
     * Copy of the list from the latest non-empty PickDataEvent.
     */
    private ArrayList<ThumbnailBean> pickedThumbnails;
    private AlbumDecoderAdapter adapter;

    private AlertDialog importDialog;
    private AlertDialog exportDialog;


    /**
     * Result lists of the current encode batch. encodeItemListener fills them and encodeList
     * empties them before each batch.
     */
    public List<EncryptBean> encodedBeans = new ArrayList<>();
    public List<EncryptBean> failedBeans = new ArrayList<>();
    /**
     * Original paths of the items that failed in the current restore batch.
     */
    public List<String> failedPaths = new ArrayList<>();
    private List<EncryptBean> pendingBeans = new ArrayList<>();

    /**
     * Item callbacks seen so far in the encode batch. It is compared with totalCount - 1 before it
     * is incremented, so the last callback is the one that ends the batch.
     */
    private int encodeCount = 0;
    private int totalCount = 0;

    /**
     * Current restore batch. Its size tells the decode callbacks when the batch is complete.
     */
    public ArrayList<EncryptBean> decodeBeans = new ArrayList<>();
    /**
     * Items the user has checked, kept in step with each bean's checked flag by toggleItem.
     */
    private ArrayList<ThumbnailBean> selectedThumbnails = new ArrayList<>();
    private int decodeCount = 0;

    private boolean selectionMode = false;
    /**
     * Set to true once showBottomBar has slid the bar in and to false after hideBottomBar. This
     * stops the slide animation from running twice in a row.
     */
    private boolean bottomBarHidden = false;
    /**
     * Passed to the picker so it can be opened for videos instead of images.
     */
    private boolean selectVideo;

    /**
     * List-level encode callbacks. Each one posts its body with runOnUiThread, so it can be called
     * from any thread.
     */
    private CodecListeners.EncodeListListener encodeListener = new CodecListeners.EncodeListListener() {

        @Override
        public void onStart() {
            runOnUiThread(() -> {
                Log.d(TAG, "onStart");
                showImportDialog();
                // The add button stays disabled until onSuccess or onFailed, so a second batch
                // cannot start while one is running.
                addButton.setClickable(false);
            });
        }

        @Override
        public void onSuccess(List<EncryptBean> encodedBeans, List<EncryptBean> errorBeans) {
            runOnUiThread(() -> {
                Log.d(TAG, "onSuccess");
                dismissImportDialog();
                // Reloading the folder brings the newly encoded files into the grid.
                loadFolder(folderPath);
                addButton.setClickable(true);
                selectedThumbnails.clear();

            });
        }


        @Override
        public void onFailed(List<EncryptBean> encodedBeans, List<EncryptBean> errorBeans) {
            runOnUiThread(() -> {
                Log.e(TAG, "onFailed");
                dismissImportDialog();
                addButton.setClickable(true);
                // The folder is reloaded only if at least one item succeeded. With 5 items and 3
                // failures it reloads; with 5 failures nothing new exists and no reload happens.
                if (errorBeans.size() < totalCount) {
                    loadFolder(folderPath);
                }
                for (EncryptBean b : errorBeans) {
                    Log.e(TAG, "encode failed :" + b.getOriginalPath());
                }
            });
        }
    };

    /**
     * Per-item encode callbacks. They collect results and decide when the whole batch has
     * finished.
     */
    private CodecListeners.EncodeItemListener encodeItemListener = new CodecListeners.EncodeItemListener() {
        @Override
        public void onEncodeStart() {
            Log.d(TAG, "onEncodeStart");
        }

        @Override
        public void onEncodeSuccess(EncryptBean bean) {
            Log.d(TAG, "onEncodeSuccess");
            encodedBeans.add(bean);
            // Raises the stored count that onAddButtonClick checks against the free limit.
            AppPrefs.incrementEncodeNum();

            // With totalCount 3, the calls see encodeCount 0, 1 and 2, and only the third reaches
            // the list listener. A failure seen earlier turns that into onFailed.
            if (encodeCount == totalCount - 1) {
                if (failedBeans.size() == 0) {
                    LogUtil.debug(TAG, "onEncodeSuccess 1,errorList is empty!");
                    encodeListener.onSuccess(encodedBeans, failedBeans);
                    LogUtil.debug(TAG, "onEncodeSuccess 2,errorList is empty!");
                } else {
                    LogUtil.debug(TAG, "onEncodeSuccess,onFailed 1!");
                    encodeListener.onFailed(encodedBeans, failedBeans);
                    LogUtil.debug(TAG, "onEncodeSuccess,onFailed 2!");

                }

            }
            encodeCount++;
        }

        @Override
        public void onEncodeFailed(String msg, EncryptBean bean) {
            Log.e(TAG, "onEncodeFailed :" + msg + ", src =" + bean.getOriginalPath());
            failedBeans.add(bean);
            // The bean was just added to failedBeans, so on the last item the size check always
            // passes and onFailed fires.
            if (encodeCount == totalCount - 1) {
                if (failedBeans.size() > 0) {
                    encodeListener.onFailed(encodedBeans, failedBeans);
                }
            }
            encodeCount++;
        }
    };


    /**
     * List-level restore callbacks. Their UI work runs on the main thread.
     */
    private CodecListeners.DecodeListListener decodeListener = new CodecListeners.DecodeListListener() {

        @Override
        public void onStart() {
            runOnUiThread(() -> {
                LogUtil.debug(TAG, "DecodeList:onStart");
                showExportDialog();
                addButton.setClickable(false);
            });
        }

        @Override
        public void onSuccess() {
            runOnUiThread(() -> {
                LogUtil.debug(TAG, "DecodeList:onSuccess");
                dismissExportDialog();
                // Selection is cleared before the reload so that no checked state carries over to
                // the refreshed list.
                clearSelection();
                loadFolder(folderPath);
                addButton.setClickable(true);
            });

        }

        @Override
        public void onFailed(List<String> errorList) {
            runOnUiThread(() -> {
                LogUtil.debug(TAG, "DecodeList:onFailed");
                dismissExportDialog();
                clearSelection();
                addButton.setClickable(true);

                // As with encoding, the folder is reloaded only when some items were restored.
                // With 4 beans and 4 failed paths, nothing changed and no reload happens.
                if (errorList.size() < decodeBeans.size()) {
                    loadFolder(folderPath);
                }

                for (String path : errorList) {
                    LogUtil.warn(TAG, "export failed ,path :" + path);
                }
            });
        }
    };

    /**
     * Per-item restore callbacks. They share decodeCount and failedPaths with restoreSelected,
     * which resets both before each batch.
     */
    private DecodeHelper.DecodeCallback decodeItemListener = new DecodeHelper.DecodeCallback() {
        @Override
        public void onDecodeStart() {
            LogUtil.debug(TAG, "onDecodeStart");
        }

        @Override
        public void onDecodeSuccess(EncryptBean bean) {
            LogUtil.debug(TAG, "onEncodeSuccess decodeCount =" + decodeCount + " ,size =" + decodeBeans.size());
            // Each restored item lowers the stored count that limits free users.
            AppPrefs.decrementEncodeNum();


            // The count is compared before it is incremented, so with 4 beans the list-level
            // result fires when decodeCount is 3, on the fourth item's callback. Which one fires
            // depends on whether any path has failed so far.
            if (decodeCount == decodeBeans.size() - 1) {
                if (failedPaths.size() == 0) {
                    LogUtil.debug(TAG, "onEncodeSuccess 1,errorList is empty!");
                    decodeListener.onSuccess();
                    LogUtil.debug(TAG, "onEncodeSuccess 2,errorList is empty!");
                } else {
                    LogUtil.debug(TAG, "onEncodeSuccess,onFailed 1!");
                    decodeListener.onFailed(failedPaths);
                    LogUtil.debug(TAG, "onEncodeSuccess,onFailed 2!");
                }
            }
            decodeCount++;
            LogUtil.debug(TAG, "onDecodeSuccess");
        }

        @Override
        public void onDecodeFailed(String path) {
            failedPaths.add(path);
            // Failures count toward the batch the same way as successes. The last item here always
            // ends in onFailed because the path was just added.
            if (decodeCount == decodeBeans.size() - 1) {
                if (failedPaths.size() > 0) {
                    decodeListener.onFailed(failedPaths);
                }
            }
            decodeCount++;
            LogUtil.debug(TAG, "onDecodeFailed");
        }
    };

    @Override
    public int getLayoutId() {
        // Layout inflated by the base activity.
        return R.layout.activity_album;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (null != intent) {
            folderPath = intent.getStringExtra("select_folder");
            albumName = intent.getStringExtra("select_name");
            selectVideo = intent.getBooleanExtra("select_video", false);
        }

        if (TextUtils.isEmpty(albumName)) {
            return;
        }
        dirTextView.setText(albumName);


        LogUtil.debug(TAG, "name =" + albumName);
        LogUtil.debug(TAG, "folder =" + folderPath);

        // loadFolder returns its result through onFolderLoaded, which refills thumbnails and
        // refreshes the adapter.
        loadFolder(folderPath);
        adapter.refreshData(thumbnails);
        albumRecyclerView.setAdapter(adapter);
        loadAdByTitle();
    }

    @Override
    public void initAdContainer() {
        adContainer = findViewById(R.id.banner_container);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this::onBackClick);
        addButton.setOnClickListener(this::onAddButtonClick);
        restoreLayout.setOnClickListener(this::onRestoreClick);
        deleteLayout.setOnClickListener(this::onDeleteButtonClick);

        adapter.setItemActionListener(new AlbumDecoderAdapter.ItemActionListener() {
            @Override
            public boolean onItemLongClick(AlbumDecoderAdapter.ViewHolder viewHolder, int pos) {
                selectionMode = true;
                adapter.setSelectMode(true);
                toggleItem(pos, viewHolder);
                showBottomBar();
                return true;

            }

            @Override
            public void onItemClick(AlbumDecoderAdapter.ViewHolder viewHolder, int pos) {
                // In selection mode a tap toggles the item. Otherwise the preview opens with the
                // whole list and the tapped position.
                if (selectionMode) {
                    toggleItem(pos, viewHolder);
                } else {
                    AlbumPreviewActivity.start(context, thumbnails, pos, AlbumPreviewActivity.SOURCE_TYPE_ALBUM, folderPath);
                }

            }
        });

        pickedTextView.setOnClickListener(this::onPickedClick);
    }

    private void onBackClick(View v) {
        finish();
    }


    private void onDeleteButtonClick(View view) {
        confirmDelete();
    }

    private void onVipClick(View view) {
        startPage(VipActivity.class);
    }

    private void onLoginClick(View view) {
        startPage(LoginActivity.class);
    }


    @Override
    public void init(Bundle savedInstanceState) {
        initAdContainer();
        setupStatusBar();
        initView();
        importDialog = DialogHelper.getInstance().createLoadingDialog(this, getResources().getString(R.string.import_resource), false);
        exportDialog = DialogHelper.getInstance().createLoadingDialog(this, getResources().getString(R.string.export_resource), false);
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // Both lists are created here and the adapter keeps a reference to thumbnails.
        this.context = this;
        thumbnails = new ArrayList<>();
        pickedThumbnails = new ArrayList<>();
        dirTextView = findViewById(R.id.it_tv_dir);
        albumRecyclerView = findViewById(R.id.it_rv_album);
        pickedTextView = findViewById(R.id.it_tv_picked);
        bottomBar = findViewById(R.id.bottom_bar);
        restoreLayout = findViewById(R.id.it_restore_lyt);
        deleteLayout = findViewById(R.id.it_delete_lyt);
        // Three columns per row.
        albumRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        addButton = findViewById(R.id.it_iv_add);
        backButton = findViewById(R.id.as_iv_bask);
        emptyRoot = findViewById(R.id.empty_root);
        adapter = new AlbumDecoderAdapter(this);
        adapter.setThumbnails(thumbnails);
        albumRecyclerView.setAdapter(adapter);
    }

    private void onRestoreClick(View view) {
        restoreSelected();

    }

    private void restoreSelected() {
        // Resets the restore batch state first, so that the counters in decodeItemListener start
        // from zero for the new batch.
        selectionMode = false;
        decodeBeans.clear();
        failedPaths.clear();
        decodeCount = 0;
        if (selectedThumbnails.size() == 0) {
            return;
        }

        for (ThumbnailBean t : selectedThumbnails) {
            // The file key, derived from the original path, names the cached copy and the album
            // file.
            String key = FileKeys.getKey(t.getPath());
            if (TextUtils.isEmpty(key)) {
                return;
            }
            String encodeFilePath = CachePaths.DECODE_CACHE_DIR + File.separator + key;
            String albumFilePath = folderPath + File.separator + key;
            // If the original file is still at its path, nothing needs restoring. Only the cached
            // copies, the stored entry and the folder's cover record go, and the count drops.
            if (FileUtil.exists(t.getPath())) {
                FileUtil.delete(t.getTempPath());
                FileUtil.delete(encodeFilePath);
                FileUtil.delete(albumFilePath);
                PrefsHelper.putObject(App.appContext, FileKeys.getKey(t.getPath()), null);
                clearCoverRecord(folderPath, key);
                AppPrefs.decrementEncodeNum();
                continue;
            }

            // Items whose original is gone are queued for decoding with their temp, cache,
            // original and album paths and their date.
            EncryptBean bean = new EncryptBean(t.getTempPath(), encodeFilePath, t.getPath(), t.getDate(), albumFilePath);
            decodeBeans.add(bean);
        }

        // The decoder is only started for a non-empty batch; a run where every item was cleaned
        // up fires no decode callbacks, so it leaves selection mode and reloads here.
        if (decodeBeans.size() > 0) {
            CodecManager.getInstance().decodeList(decodeBeans, decodeListener, decodeItemListener);
        } else {
            clearSelection();
            loadFolder(folderPath);
        }
    }


    /**
     * Runs on the main thread through EventBus. A null event or an empty list leaves the earlier
     * picks in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPickedData(PickDataEvent event) {
        if (null != event) {
            List<ThumbnailBean> thumbnailBeanList = event.getThumbnailBeanList();
            if (null == thumbnailBeanList || thumbnailBeanList.size() == 0) {
                return;
            }

            pickedThumbnails.clear();
            pickedThumbnails.addAll(thumbnailBeanList);
            handlePickedData();
        }
    }

    private void handlePickedData() {
        if (pickedThumbnails == null || pickedThumbnails.size() == 0)
            return;
        // Every picked item is marked with source type DECODE. A temp path is set only when a file
        // key can be built.
        for (ThumbnailBean thumbnail : pickedThumbnails) {
            thumbnail.setSourceType(ThumbnailBean.DECODE);
            String filekey = FileKeys.getKey(thumbnail.getPath());
            if (!TextUtils.isEmpty(filekey)) {
                thumbnail.setTempPath(new File(CachePaths.TEMP_DIR, filekey).getAbsolutePath());
            }
        }
        // Without a folder nothing is encoded, although the picked beans have already been marked
        // and given temp paths.
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }

        encodeList(pickedThumbnails);


    }

    //加密
    private void encodeList(List<ThumbnailBean> thumbnailBeanList) {
        // Resets the batch state. totalCount fixes how many item callbacks encodeItemListener
        // waits for.
        pendingBeans.clear();
        encodedBeans.clear();
        failedBeans.clear();
        encodeCount = 0;
        totalCount = thumbnailBeanList.size();
        CodecManager encoder = CodecManager.getInstance();
        if (thumbnailBeanList != null && thumbnailBeanList.size() > 0) {
            List<LocalThumbnailBean> res = encoder.toLocalBeans(thumbnailBeanList);
            for (LocalThumbnailBean t : res) {
                // Stores the local bean under its file key. restoreSelected and deleteSelected
                // later clear that same key by writing null.
                PrefsHelper.putObject(this, FileKeys.getKey(t.getPath()), t);
                // Each encode bean carries the source file's size in bytes, its date, its path and
                // the target folder.
                EncryptBean bean = new EncryptBean(new File(t.getPath()).length(),
                        t.getDate(), t.getPath(), folderPath);
                pendingBeans.add(bean);
            }

        }
        encoder.encodeList(pendingBeans, encodeListener, encodeItemListener);
    }


    private void onPickedClick(View view) {
        // Enters selection mode with nothing checked, so the bar appears and taps start toggling
        // items.
        selectionMode = true;
        adapter.setSelectMode(true);
        showBottomBar();
    }

    private void loadFolder(String path) {
        // The loaded folder is delivered to onFolderLoaded.
        AlbumLoader.loadFolder(context, this::onFolderLoaded, path);
    }

    private void onFolderLoaded(ImageFolder folder) {

        thumbnails.clear();
        pickedTextView.setText(getString(R.string.restore_delete));
        if (null != folder) {
            if (folder.getData() != null) {
                thumbnails.addAll(folder.getData());
            }
        }

        if (thumbnails.size() == 0) {
            pickedTextView.setVisibility(View.GONE);
            emptyRoot.setVisibility(View.VISIBLE);
        } else {
            pickedTextView.setVisibility(View.VISIBLE);
            emptyRoot.setVisibility(View.GONE);
        }

        adapter.refreshData(thumbnails);

    }


    /**
     * Login is checked first. A user who is not VIP may then add only while the stored encode
     * count is below 5, so a count of 4 goes on and a count of 5 opens the VIP dialog.
     */
    private void onAddButtonClick(View view) {
        if (!AppPrefs.isLogin(activity)) {
            showLoginDialog();
            return;
        }

        boolean isVip = AppPrefs.isVip();
        if (!isVip) {
            if (AppPrefs.getEncodeNum() >= 5) {
                showVipDialog();
                return;
            }
        }
        confirmExport();
    }

    private void confirmDelete() {
        // Once the user ticks the checkbox in the dialog and confirms, "dialog_delete" is stored
        // as true and later deletes skip the dialog. The AtomicBoolean holds the checkbox state
        // for the button lambda.
        boolean delete = (Boolean) AppPrefs.getPref(activity, "dialog_delete", Boolean.FALSE);

        if (delete) {
            deleteSelected();
            return;
        }
        AtomicBoolean isChecked = new AtomicBoolean(false);
        new NotifyDialog.Builder(this)
                .setTitle(getResources().getString(R.string.delete_notify))
                .setButton("我知道了", v -> onDeleteConfirmed(isChecked, v))
                .setCheckedListener((buttonView, isChecked1) -> {
                    isChecked.set(isChecked1);
                })
                .build()
                .show();
    }

    private void confirmExport() {
        // Same pattern as confirmDelete, with "dialog_export" deciding whether the picker opens
        // straight away.
        boolean export = (Boolean) AppPrefs.getPref(activity, "dialog_export", Boolean.FALSE);
        if (export) {
            PickerLauncher.launchPicker(this, selectVideo);
            return;
        }
        AtomicBoolean isChecked = new AtomicBoolean(false);
        new NotifyDialog.Builder(this)
                .setTitle(getResources().getString(R.string.export_notify))
                .setButton("我知道了", v -> onExportConfirmed(isChecked, v))
                .setCheckedListener((buttonView, isChecked1) -> {
                    isChecked.set(isChecked1);
                })
                .build()
                .show();

    }

    /**
     * Deletes first, then stores whether the user asked not to be warned again.
     */
    private void onDeleteConfirmed(AtomicBoolean isChecked, View view) {
        deleteSelected();
        AppPrefs.putPref(context, "dialog_delete", isChecked.get());

    }

    /**
     * Opens the picker, then stores the checkbox choice for later adds.
     */
    private void onExportConfirmed(AtomicBoolean isChecked, View view) {
        PickerLauncher.launchPicker(this, selectVideo);
        AppPrefs.putPref(context, "dialog_export", isChecked.get());
    }


    /**
     * Removes each selected item's cached copy, temp file and album file, along with its stored
     * entry and the folder's cover record. It lowers the encode count and drops the item from the
     * list in memory without reloading the folder.
     */
    private void deleteSelected() {
        selectionMode = false;
        if (selectedThumbnails.size() == 0) {
            return;
        }

        for (ThumbnailBean t : selectedThumbnails) {
            String key = FileKeys.getKey(t.getPath());
            if (TextUtils.isEmpty(key)) {
                return;
            }

            String decodeCachePath = CachePaths.DECODE_CACHE_DIR + File.separator + key;
            String encodedFilePath = folderPath + File.separator + key;
            FileUtil.delete(decodeCachePath);
            FileUtil.delete(t.getTempPath());
            FileUtil.delete(encodedFilePath);
            PrefsHelper.putObject(App.appContext, key, null);
            clearCoverRecord(folderPath, key);
            AppPrefs.decrementEncodeNum();
            thumbnails.remove(t);
        }
        pickedTextView.setText(getString(R.string.restore_delete));

        // The empty view and header visibility are updated here because no reload follows.
        if (thumbnails.size() == 0) {
            pickedTextView.setVisibility(View.GONE);
            emptyRoot.setVisibility(View.VISIBLE);
        } else {
            emptyRoot.setVisibility(View.GONE);
            pickedTextView.setVisibility(View.VISIBLE);
        }

        clearSelection();
        Toast.makeText(this, R.string.delete_resource, Toast.LENGTH_SHORT).show();
    }

    /**
     * The cover record is keyed by folder, not by file key, so deleting one file clears the
     * folder's entry.
     */
    private void clearCoverRecord(String folderPath, String key) {
        // The record is removed only when a non-empty value is stored for the folder.
        String coverPath = KeyValueStore.getString(folderPath, "");
        if (!TextUtils.isEmpty(coverPath)) {
            KeyValueStore.remove(folderPath);
        }
    }


    /**
     * Flips the item's checked flag and keeps selectedThumbnails in step. The header then shows
     * the count over the total, for example 2 of 10 selected.
     */
    private void toggleItem(int pos, AlbumDecoderAdapter.ViewHolder viewHolder) {
        ThumbnailBean t = thumbnails.get(pos);
        int size = thumbnails.size();
        if (null != t) {
            viewHolder.setCheckVisible(true);
            t.setChecked(!t.isChecked());
            if (t.isChecked()) {
                selectedThumbnails.add(t);
                viewHolder.setChecked(true);
            } else {
                selectedThumbnails.remove(t);
                viewHolder.setChecked(false);
            }

            if (selectedThumbnails.size() > 0) {
                pickedTextView.setText("已选择(" + selectedThumbnails.size() + "/" + size + ")");
            } else {
                pickedTextView.setText("请选择");
            }
        }
    }


    /**
     * Resets every part of the selection state together with the bar and the header text.
     */
    private void clearSelection() {
        selectionMode = false;
        selectedThumbnails.clear();
        uncheckAll();
        adapter.setSelectMode(false);
        hideBottomBar();
        pickedTextView.setText(getString(R.string.restore_delete));
    }

    private void uncheckAll() {
        for (ThumbnailBean t : thumbnails) {
            t.setChecked(false);
        }
    }

    /**
     * Hides the add button while the bar is up and slides the bar in by 84 dp converted to pixels.
     */
    private void showBottomBar() {
        if (!bottomBarHidden) {
            addButton.setVisibility(View.GONE);
            AnimUtil.slideIn(bottomBar, DialogLayout.dpToPx(context, 84.0F));
            bottomBarHidden = true;
        }
    }

    private void hideBottomBar() {
        if (bottomBarHidden) {
            addButton.setVisibility(View.VISIBLE);
            AnimUtil.slideOut(bottomBar, DialogLayout.dpToPx(context, 84.0F));
            bottomBarHidden = false;

        }
    }

    /**
     * The first back press only leaves selection mode; the next one closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (selectionMode) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDecodeEvent(DecodeEvent event) {
        if (event == null) {
            return;
        }

        if (!event.isNeedRefresh()) {
            return;
        }

        List<ThumbnailBean> beans = event.getThumbnailBeanList();
        for (ThumbnailBean bean : beans) {
            thumbnails.remove(bean);
        }
        loadFolder(folderPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showExportDialog() {
        exportDialog.show();

    }

    private void dismissExportDialog() {
        exportDialog.dismiss();
    }

    private void showImportDialog() {
        importDialog.show();
    }

    private void dismissImportDialog() {
        importDialog.dismiss();
    }

    private void showLoginDialog() {
        // Its button opens the login screen.
        new NetworkDialog.Builder(this)
                .setTitle(getResources().getString(R.string.enter_open_login))
                .setButton("立即登录", this::onLoginClick)
                .build()
                .show();

    }

    private void showVipDialog() {
        // Its button opens the VIP screen.
        new NetworkDialog.Builder(this)
                .setTitle(getResources().getString(R.string.enter_open_vip))
                .setButton("立即开通", this::onVipClick)
                .build()
                .show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogUtil.warn(TAG, "onDestroy()");
    }
}
