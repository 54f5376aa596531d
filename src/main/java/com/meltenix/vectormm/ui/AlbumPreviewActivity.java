/*
 * Shows a swipeable full-screen preview of hidden album items and lets the user delete or restore
 * the item on screen. start packs the item list, start position, source type and album folder into
 * the Intent. initViews reads them back and builds the pager and title, and initData binds the
 * header and bottom-menu views and builds the loading and delete dialogs. currentPosition is the
 * shared cursor: onPageSelected moves it, and both delete and restore act on
 * thumbnails.get(currentPosition). Both actions clear the item's stored record, decrement the
 * encoded-file count, post a DecodeEvent on EventBus and then finish the activity.
 */
package com.meltenix.vectormm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.picker.core.crypto.DecodeHelper;
import app.picker.core.codec.FileKeys;
import app.picker.data.store.KeyValueStore;
import app.picker.core.task.DecodeTask;
import app.picker.core.task.AppThreadPool;
import app.picker.util.CachePaths;
import app.picker.util.FileUtil;
import app.picker.util.PrefsHelper;
import app.picker.util.ToastUtil;
import app.control.ControlListener;
import app.common.LogUtil;
import app.common.AppPrefs;
import app.dialog.DialogHelper;

import com.meltenix.imagepicker.base.App;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.event.DecodeEvent;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.adapter.PreviewFragmentPagerAdapter;
import com.meltenix.vectormm.base.BasePwdActivity;
import com.meltenix.vectormm.ui.fragment.PreviewFragment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public class AlbumPreviewActivity extends BasePwdActivity implements ControlListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Intent extra keys shared by start and initViews; the folder uses the literal key
     * "select_folder" instead.
     */
    private static final String EXTRA_DATA_KEY = "EXTRA_DATA";
    private static final String EXTRA_POSITION_KEY = "EXTRA_POSITION";
    private static final String EXTRA_SOURCE_TYPE_KEY = "EXTRA_SOURCE_TYPE";
    private static final String TAG = AlbumPreviewActivity.class.getSimpleName();

    /**
     * Values a caller passes to start as sourceType; the field falls back to SOURCE_TYPE_FOLDER.
     */
    public final static int SOURCE_TYPE_ALBUM = 1;
    public final static int SOURCE_TYPE_FOLDER = 2;

    //header view
    private ImageView backView;
    private TextView nameView;

    //bottom menu
    private LinearLayout restoreLayout;
    private LinearLayout deleteLayout;

    //data
    private ArrayList<ThumbnailBean> thumbnails = new ArrayList<>();

    //VIEWPAGER
    private int currentPosition = 0;//当前图片所在adapter的position
    private ViewPager viewPager;

    private PreviewFragmentPagerAdapter pagerAdapter;
    private AlertDialog exportDialog;
    private AlertDialog deleteDialog;
    private int sourceType = SOURCE_TYPE_FOLDER;

    //folder name
    private String albumFolder;


    /**
     * position indexes thumbnailBeans and becomes the first page shown. albumFolder is the
     * directory that holds the album copies, which delete and restore rebuild as albumFolder +
     * separator + key.
     */
    public static void start(Context context, ArrayList<ThumbnailBean> thumbnailBeans, int position, int sourceType, String albumFolder) {
        Intent it = new Intent(context, AlbumPreviewActivity.class);
        it.putParcelableArrayListExtra(EXTRA_DATA_KEY, thumbnailBeans);
        it.putExtra("select_folder", albumFolder);
        it.putExtra(EXTRA_POSITION_KEY, position);
        it.putExtra(EXTRA_SOURCE_TYPE_KEY, sourceType);
        context.startActivity(it);
    }

    /**
     * 开启解密任务
     */
    private void startDecodeTask(EncryptBean encryptBean, DecodeHelper.DecodeCallback callback, boolean decodeAlbumPath) {

        // The decode runs on the shared pool's executor rather than on the caller's thread, so the
        // callback's UI work has to be posted back with runOnUiThread.
        DecodeTask runnableTask = new DecodeTask(callback, encryptBean, decodeAlbumPath);
        AppThreadPool exec = AppThreadPool.getInstance();
        exec.getExecutor().execute(runnableTask);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Shows only the part after the last slash, e.g. "/sdcard/a/b.jpg" becomes "b.jpg". An
        // empty path, a path with no slash or a path ending in a slash leaves the current title
        // unchanged.
        String path = thumbnails.get(currentPosition).getPath();
        Log.d(TAG, "initTitle,path :" + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        int index = path.lastIndexOf("/");

        if (index == -1 || index == path.length() - 1) {
            return;
        }
        nameView.setText(path.substring(index + 1));
    }

    private static String getTag() {
        return TAG;
    }

    /**
     * Static accessor for the anonymous restore callback; it reads currentPosition when it is
     * called, not when the click happened.
     */
    private static int getCurrentPosition(AlbumPreviewActivity albumPreviewActivity) {
        return albumPreviewActivity.currentPosition;
    }

    /**
     * Range-checks the cursor against 0..size and shows the boundary toast when it is outside.
     * onPageSelected uses this to stop before touching the pager or the title.
     */
    private boolean isPositionInvalid() {
        boolean invalid = false;
        if (currentPosition < 0 || currentPosition > thumbnails.size()) {
            invalid = true;
        }
        if (invalid) {
            ToastUtil.showShortToast(getResources().getString(R.string.preview_boundary_error_tips));
        }
        return invalid;
    }

    private void clearCoverRecord(String albumFolder, String name) {
        // Cover paths are stored under the album folder as key; an existing entry is removed so
        // the album no longer points at this item. Nothing happens when no cover is stored.
        String coverPath = KeyValueStore.getString(albumFolder, "");
        if (!TextUtils.isEmpty(coverPath)) {
            KeyValueStore.remove(albumFolder);
        }
    }

    /**
     * Prefers the temp copy (decodeAlbumPath false) and falls back to the album copy (true); when
     * neither exists nothing is started and the callback hears the failure.
     */
    private void exportBean(EncryptBean bean, DecodeHelper.DecodeCallback callback) {
        if (FileUtil.exists(bean.getTempPath())) {
            startDecodeTask(bean, callback, false);
        } else if (FileUtil.exists(bean.getAlbumPath())) {
            startDecodeTask(bean, callback, true);
        } else {
            Log.e(TAG, "数据不存在，无法导出,path :" + bean.getOriginalPath());
            callback.onDecodeFailed(bean.getOriginalPath());
        }
    }

    /**
     * These ControlListener overrides only show or dismiss the two dialogs built in initData, so
     * they need initData to have run first.
     */
    @Override
    public void dismissProgressDialog() {
        exportDialog.dismiss();
    }

    @Override
    public void showProgressDialog() {
        exportDialog.show();
    }

    @Override
    public void dismissConfirmDialog() {
        deleteDialog.dismiss();
    }

    @Override
    public void showConfirmDialog() {
        deleteDialog.show();
    }

    @Override
    public void initViews() {
        super.initViews();
        Intent intent = getIntent();
        // The extras are appended to the field list that the pager adapter is then built on, so
        // the pager and the delete and restore handlers index the same list.
        thumbnails.addAll(intent.getParcelableArrayListExtra(EXTRA_DATA_KEY));
        currentPosition = intent.getIntExtra(EXTRA_POSITION_KEY, 0);
        albumFolder = intent.getStringExtra("select_folder");
        viewPager = findViewById(R.id.preview_view_pager);
        pagerAdapter = new PreviewFragmentPagerAdapter(getSupportFragmentManager(), thumbnails);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        // initTitle writes to nameView, so the header views bound in initData must already exist
        // here.
        initTitle();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupStatusBar();
        backView = findViewById(R.id.iv_back);
        nameView = findViewById(R.id.tv_pic_name);
        backView.setOnClickListener(this);

        deleteLayout = findViewById(R.id.it_delete_lyt);
        deleteLayout.setOnClickListener(this);
        restoreLayout = findViewById(R.id.it_restore_lyt);
        restoreLayout.setOnClickListener(this);

        exportDialog = DialogHelper.getInstance().createLoadingDialog(this, getString(R.string.export_resource), false);
        // Confirming a delete removes three files named by FileKeys.getKey of the original path:
        // the decode-cache copy, the album copy and the bean's temp copy. It then clears the
        // stored record by putting null under that key, drops the folder's cover entry and
        // decrements the encoded count.
        deleteDialog = DialogHelper.getInstance().createConfirmDialog(this, getString(R.string.tips_dialog_delete_resource), (dialog, which) -> {
            ThumbnailBean thumbnailBean = thumbnails.get(currentPosition);
            String fileName = FileKeys.getKey(thumbnailBean.getPath());
            String albumPath = albumFolder + File.separator + fileName;
            FileUtil.delete(CachePaths.DECODE_CACHE_DIR + File.separator + fileName);
            FileUtil.delete(thumbnailBean.getTempPath());
            FileUtil.delete(albumPath);
            //数据库数据删除
            PrefsHelper.putObject(App.appContext, fileName, null);
            clearCoverRecord(albumFolder, fileName);
            //加密文件数自减1
            AppPrefs.decrementEncodeNum();
            // The toast, event and finish run 500 ms later on a Handler bound to the current (UI)
            // thread. The event carries the deleted bean plus currentPosition so that listeners
            // can drop that row.
            new Handler().postDelayed(() -> {
                ToastUtil.showShortToast(getString(R.string.delete_finish));
                ArrayList<ThumbnailBean> list = new ArrayList<>();
                list.add(thumbnailBean);
                DecodeEvent event = new DecodeEvent();
                event.setThumbnailBeanList(list);
                event.addIndex(currentPosition);
                EventBus.getDefault().post(event);
                dismissConfirmDialog();
                this.finish();
            }, 500);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_priview;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.it_delete_lyt:
                showConfirmDialog();
                break;
            case R.id.it_restore_lyt:
                // Restore works on the item currently shown; a blank key from FileKeys means there
                // is nothing to map to stored copies, so the click does nothing.
                ThumbnailBean thumbnail = thumbnails.get(currentPosition);
                String fileName = FileKeys.getKey(thumbnail.getPath());
                if (TextUtils.isEmpty(fileName)) {
                    break;
                }
                // These are the same cache and album paths the delete branch builds, so restore
                // clears the same set of copies.
                String desDecodePath = CachePaths.DECODE_CACHE_DIR + File.separator + fileName;
                String desAlbumPath = albumFolder + File.separator + fileName;
                // If the plain file still exists, restoring is only cleanup of the hidden copies
                // before the album is told to refresh; otherwise the file is decoded back from the
                // temp or album copy first.
                if (FileUtil.exists(thumbnail.getPath())) {
                    FileUtil.delete(thumbnail.getTempPath());
                    FileUtil.delete(desDecodePath);
                    FileUtil.delete(desAlbumPath);
                    PrefsHelper.putObject(App.appContext, FileKeys.getKey(thumbnail.getPath()), null);
                    //加密文件数自减1
                    AppPrefs.decrementEncodeNum();
                    // This event carries no bean or index, unlike the one posted after a
                    // successful decode.
                    EventBus.getDefault().post(new DecodeEvent());
                    clearCoverRecord(albumFolder, fileName);
                    finish();
                } else {
                    // The EncryptBean takes the temp path, decode-cache path, original path, date
                    // and album path. exportBean picks the temp copy or the album copy as the
                    // source, or reports failure straight away when neither file exists.
                    exportBean(new EncryptBean(thumbnail.getTempPath(), desDecodePath, thumbnail.getPath(), thumbnail.getDate(), desAlbumPath), new DecodeHelper.DecodeCallback() {
                        @Override
                        public void onDecodeSuccess(EncryptBean decodeBean) {
                            // Success mirrors the delete bookkeeping: count, stored record and
                            // cover are all cleared, and the event carries the bean and the
                            // position read at this moment.
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                //加密文件数自减1
                                AppPrefs.decrementEncodeNum();
                                //删除数据库数据
                                PrefsHelper.putObject(App.appContext, FileKeys.getKey(thumbnail.getPath()), null);
                                ArrayList<ThumbnailBean> list = new ArrayList<>();
                                list.add(thumbnail);
                                DecodeEvent event = new DecodeEvent();
                                event.setThumbnailBeanList(list);
                                event.addIndex(getCurrentPosition(AlbumPreviewActivity.this));
                                EventBus.getDefault().post(event);
                                LogUtil.log(getTag(), "export onDecodeSuccess ");
                                clearCoverRecord(albumFolder, fileName);
                                AlbumPreviewActivity.this.finish();
                            });
                        }

                        @Override
                        public void onDecodeFailed(String path) {

                            // On failure the activity stays open, and the stored record and count
                            // are left as they were, so the item remains hidden.
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                ToastUtil.showShortToast(getString(R.string.restore_failed));
                                LogUtil.log(getTag(), "export onDecodeFailed :" + path);
                            });
                        }

                        @Override
                        public void onDecodeStart() {
                            // The loading dialog shown here is dismissed by both the success and
                            // the failure paths.
                            runOnUiThread(() -> {
                                showProgressDialog();
                                LogUtil.log(getTag(), "export onDecodeStart ");
                            });
                        }
                    });
                }
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only logs; paging logic lives in onPageSelected.
        Log.d(TAG, "onPageScrolled ;" + position);
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected ;" + position);
        if (isPositionInvalid()) {
            return;
        }
        // The fragment being left is looked up by the old cursor before the cursor is overwritten,
        // so its player is paused. A null means the adapter holds no fragment for that page.
        PreviewFragment previousFragment = pagerAdapter.getFragmentAt(currentPosition);
        if (previousFragment != null) {
            previousFragment.pausePlayer();
        }
        currentPosition = position;
        initTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
