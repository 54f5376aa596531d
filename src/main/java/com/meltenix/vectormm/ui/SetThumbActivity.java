/*
 * Shows a three-column grid of the media in a folder named by intent extras and copies the tapped
 * item's file into a path built from that folder. initData calls initView to create the shared
 * thumbnails list and its adapter, then initViews to read the extras and ask AlbumLoader for the
 * folder, then initListeners, and finally creates the loading dialog. AlbumLoader hands the folder
 * to updateThumbnails, which refills the same list the adapter holds and toggles the empty view.
 * Choosing an item, by tap or long press, copies its temp file and closes the screen after a 200
 * ms delay. Separate dialog helpers launch the picker, the login screen or the VIP screen.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPrefs;
import app.common.LogUtil;
import app.common.PickerLauncher;
import app.dialog.DialogHelper;
import app.dialog.NotifyDialog;
import app.dialog.NetworkDialog;
import app.picker.core.AlbumLoader;
import app.picker.util.FileUtil;
import app.picker.util.FolderUtil;
import app.picker.util.UriUtil;

import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BasePwdActivity;
import com.meltenix.vectormm.ui.guide.LoginActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SetThumbActivity extends BasePwdActivity {

    private static final String TAG = SetThumbActivity.class.getSimpleName();
    /**
     * Created at the end of initData, so showLoading and hideLoading only work after that.
     */
    private AlertDialog loadingDialog;
    /**
     * Comes from the "select_folder" extra and is both the folder loaded and the base of the copy
     * target.
     */
    private String folderPath;
    private String folderName;
    private ImageView backView;

    /**
     * From the "select_video" extra, false by default, and passed on to PickerLauncher.
     */
    private boolean selectVideo;
    private Context context;

    private RecyclerView albumList;
    private LinearLayout emptyView;

    private AlbumDecoderAdapter adapter;

    /**
     * The same list instance is given to the adapter, so positions in it match grid positions.
     */
    private ArrayList<ThumbnailBean> thumbnails;
    private TextView dirTitle;


    private void exitActivity() {
        finish();
    }



    /**
     * Launches the picker, then stores the checkbox state so that later calls to showExportNotice
     * skip the dialog when it was ticked.
     */
    private void onExportConfirm(AtomicBoolean isChecked, View view) {
      PickerLauncher.launchPicker(this, selectVideo);
        AppPrefs.putPref(context, "dialog_export", isChecked.get());
    }

    private void onLoginClick(View view) {
        openActivityAndFinish(LoginActivity.class);
    }

    private void onVipClick(View view) {
        openActivityAndFinish(VipActivity.class);
    }

    private void loadThumbnails(String dir) {
        AlbumLoader.loadFolder(context, this::updateThumbnails, dir);
    }


    /**
     * The item's temp path is turned into a Uri and copied into the path built from folderPath;
     * the exit is posted 200 ms later on the looper of the calling thread.
     */
    private void selectThumb(int position) {
        ThumbnailBean thumb = thumbnails.get(position);
        FileUtil.copy(FolderUtil.buildPath(folderPath), UriUtil.toUri(thumb.getTempPath()));
        Log.d(TAG, "thumb :" + thumb.getTempPath());
        new Handler().postDelayed(() -> {
            exitActivity();
        }, 200);
    }

    private void showExportNotice() {
        // A stored true, saved by onExportConfirm with the box ticked, opens the picker straight
        // away.
        boolean skipNotice = (Boolean) AppPrefs.getPref(activity, "dialog_export", Boolean.FALSE);
        if (skipNotice) {
          PickerLauncher.launchPicker(this, selectVideo);
            return;
        }
        // The lambdas need an effectively final holder: the checkbox listener writes it and the
        // button reads it when pressed.
        final AtomicBoolean isChecked = new AtomicBoolean(false);
        new NotifyDialog.Builder(this)
                .setTitle(getResources().getString(R.string.export_notify))
                .setButton("我知道了", view -> onExportConfirm(isChecked, view))
                .setCheckedListener((checkBox, checked) -> isChecked.set(checked))
                .build()
                .show();
    }


    private void showLoading() {
        loadingDialog.show();
    }

    private void showLoginDialog() {
        new NetworkDialog.Builder(this)
                .setTitle(getResources().getString(R.string.enter_open_login))
                .setButton("立即登录", this::onLoginClick)
                .build()
                .show();
    }

    private void showVipDialog() {
        new NetworkDialog.Builder(this)
                .setTitle(getResources().getString(R.string.enter_open_vip))
                .setButton("立即开通", this::onVipClick)
                .build()
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_thumb;
    }

    /**
     * Must run before initViews, which uses dirTitle, adapter and thumbnails.
     */
    private void initView() {
        context = this;
        thumbnails = new ArrayList<>();
        dirTitle = findViewById(R.id.it_tv_dir);
        albumList = findViewById(R.id.it_rv_album);
        albumList.setLayoutManager(new GridLayoutManager(this, 3));
        backView = findViewById(R.id.as_iv_bask);
        emptyView = findViewById(R.id.empty_root);
        adapter = new AlbumDecoderAdapter(this);
        adapter.setThumbnails(thumbnails);
        albumList.setAdapter(adapter);
    }

    private void hideLoading() {
        loadingDialog.dismiss();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * A null folder leaves the list empty, so the empty view is shown.
     */
    private void updateThumbnails(ImageFolder imageFolder) {
        thumbnails.clear();
        if (imageFolder != null) {
            thumbnails.addAll(imageFolder.getData());
        }
        if (thumbnails.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.refreshData(thumbnails);
    }

    @Override
    public void initViews() {
        super.initViews();
        Intent intent = getIntent();
        if (intent != null) {
            folderPath = intent.getStringExtra("select_folder");
            folderName = intent.getStringExtra("select_name");
            selectVideo = intent.getBooleanExtra("select_video", false);
        }
        // Without a folder name nothing is loaded, and the title and empty view keep their layout
        // state.
        if (TextUtils.isEmpty(folderName))
            return;
        dirTitle.setText(folderName);

        LogUtil.d(TAG, "name =" + folderName);
        LogUtil.d(TAG, "folder =" + folderPath);
        loadThumbnails(folderPath);
        // The list may still be empty here; updateThumbnails refreshes the adapter again once the
        // folder arrives.
        adapter.refreshData(thumbnails);
        albumList.setAdapter(adapter);
    }


    @Override
    public void initListeners() {
        backView.setOnClickListener(this::onBackClick);
        adapter.setItemActionListener(new AlbumDecoderAdapter.ItemActionListener() {
            @Override
            public void onItemClick(AlbumDecoderAdapter.ViewHolder holder, int position) {
                selectThumb(position);
            }

            @Override
            public boolean onItemLongClick(AlbumDecoderAdapter.ViewHolder holder, int position) {
                // A long press acts like a tap and returns true to consume the event.
                selectThumb(position);
                return true;
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupStatusBar();
        initView();
        initViews();
        initListeners();
        loadingDialog = DialogHelper.getInstance()
                .createLoadingDialog(this, getResources().getString(R.string.import_resource), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus as it is destroyed.
        EventBus.getDefault().unregister(this);
        LogUtil.i(TAG, "onDestroy()");
    }
}
