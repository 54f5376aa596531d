/*
 * Lists video album folders kept under the video cache directory in a two-column grid, and lets
 * the user create, open, rename, delete and set a cover for them. bindViews must run first because
 * it builds the views, the adapter and the options dialog that initData and the other methods use.
 * Each onResume reloads the `folders` list through FolderLoader and hands it to the adapter,
 * creating a default album when none is found. Creating an album asks for storage permission,
 * shows a name dialog, makes the directory and appends it to `folders`. Tapping an item's more
 * icon stores `selectedFolder`, which the options dialog callbacks (cancel, delete, rename, thumb)
 * then act on.
 */
package com.meltenix.vectormm.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.data.FolderLoader;
import app.picker.data.store.KeyValueStore;
import app.picker.data.store.StoreKeys;
import app.picker.data.task.DeleteFolderTask;
import app.picker.util.CachePaths;
import app.picker.util.FileUtil;
import app.picker.util.ToastUtil;
import app.common.LogUtil;
import app.consent.PermissionUtil;
import app.dialog.DialogHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.meltenix.imagepicker.base.App;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.adapter.FolderAdapter;
import com.meltenix.vectormm.base.BaseFragment;
import com.meltenix.vectormm.ui.AlbumActivity;
import com.meltenix.vectormm.ui.SetThumbActivity;
import com.meltenix.vectormm.widget.EditDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频页 Fragment
 */

public class VideoFragment extends BaseFragment implements DialogHelper.FolderListener{

    private static final String TAG = VideoFragment.class.getSimpleName();

    /**
     * Taken from getContext() in bindViews and reused by dialogs, toasts and the folder loader; it
     * is null until bindViews has run.
     */
    private Context context;
    /**
     * The same list object is handed to the adapter, so item positions index straight into it;
     * loadFolders clears and refills it, and createFolder appends to it.
     */
    private List<ImageFolder> folders;
    private ArrayList<ThumbnailBean> thumbnails;
    private FolderAdapter folderAdapter;
    private ImageView addIconView;
    private TextView addFolderText;
    private RecyclerView imageRecyclerView;
    private View placeholderView;
    /**
     * Set only when an item's more icon is tapped; onDelete, onRename and onThumb read it, so they
     * rely on that tap having come first.
     */
    private ImageFolder selectedFolder;
    /**
     * Built once in bindViews and shown or dismissed again for each item rather than recreated.
     */
    private AlertDialog optionsDialog;
    private boolean editMode = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void initViews() {
        // The cache directories are only made here when storage permission is not denied;
        // otherwise nothing is created at this point.
        if (!PermissionUtil.isPermissionDenied(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ensureDefaultDirs();
        }
    }

    @Override
    public void initData() {
        // All three add entry points (icon, text, adapter add item) lead to the same
        // permission-gated create dialog, while taps on folder items go through onFolderItemClick.
        addIconView.setOnClickListener(view -> onAddIconClick(view));

        addFolderText.setOnClickListener(view -> onAddTextClick(view));

        folderAdapter.setAddClickListener((view, position) -> onAddItemClick(view, position));

        folderAdapter.setItemClickListener((view, position) -> onFolderItemClick(view, position));
    }

    @Override
    public void bindViews(View view) {
        folders = new ArrayList<>();
        thumbnails = new ArrayList<>();
        context = getContext();
        addIconView = view.findViewById(R.id.it_iv_add);
        addFolderText = view.findViewById(R.id.tv_add_floder);
        imageRecyclerView = view.findViewById(R.id.it_rv_image);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        folderAdapter = new FolderAdapter(context);
        // This fragment is passed in as the FolderListener, so the dialog's buttons arrive at
        // onCancel, onDelete, onRename and onThumb below.
        optionsDialog = DialogHelper.getInstance().createFolderDialog(context,this);
    }

    private void onAddIconClick(View view) {
        // The tag is the fragment tag under which the EditDialog is shown.
        withStoragePermission(getResources().getString(R.string.add_album), "create_floder");
    }

    private void withStoragePermission(String title,String tag) {
        // The result is observed on the main thread, so the dialog and the toast are shown from
        // the UI thread.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            showCreateFolderDialog(title,tag);
                        } else {
                            // Denied permission only shows a toast asking the user to grant
                            // storage permission and retry; no dialog opens.
                            ToastUtil.showShortToast("当前无存储权限，请授权后再试");

                        }
                    }
                });
    }

    private void showCreateFolderDialog(String title,String tag) {
        // Prefills the dialog with a name that does not yet exist on disk; the name is only
        // checked here, not created.
        String newAlbumName = generateNewAlbumName();
        EditDialog editDialog = new EditDialog(true, newAlbumName,title, new EditDialog.EditDialogListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog, String albumName) {
                // An empty name returns without dismissing, so the dialog stays open for another
                // try.
                if (TextUtils.isEmpty(albumName)) {
                    ToastUtil.showShortToast("文件名不能为空");
                    return;
                }
                // createFolder may still auto-rename if the typed name already exists.
                addFolderAndRefresh(albumName);
                dialog.dismiss();
            }
        });
        editDialog.show(getFragmentManager(), tag);
    }

    private void addFolderAndRefresh(String albumName) {
        createFolder(albumName);
        folderAdapter.setFolders(folders);
    }

    /**
     * Example: if "新相册" and "新相册1" both exist, candidate moves to "新相册1" (sequence 2), then "新相册2"
     * (sequence 3), which does not exist, so "新相册2" is returned.
     */
    private String generateNewAlbumName() {
        File candidate = new File(CachePaths.VIDEO_CACHE_DIR + File.separator + newAlbumName);
        if (!candidate.exists()) {
            return newAlbumName;
        } else {
            int sequence = 1;
            // The loop leaves candidate on the first path that does not exist; sequence then
            // points one past it.
            while (candidate.exists()) {
                candidate = new File(CachePaths.VIDEO_CACHE_DIR + File.separator + newAlbumName + sequence);
                sequence++;
            }
            String albumName = candidate.getName();
            Log.d("xxxx","newName "+albumName);
            return albumName;
        }
    }

    /**
     * Makes the video and decode cache directories if they are missing, then adds the default
     * album only when the video directory exists and is empty.
     */
    private void ensureDefaultDirs() {
        File videoCacheDir = new File(CachePaths.VIDEO_CACHE_DIR);
        File decodeCacheDir = new File(CachePaths.DECODE_CACHE_DIR);
        if(!videoCacheDir.exists()){
            videoCacheDir.mkdirs();
        }

        if(!decodeCacheDir.exists()){
            decodeCacheDir.mkdirs();
        }

        // listFiles returns null when the path is not a readable directory, so that case is
        // checked before taking the length.
        if (videoCacheDir.exists() && videoCacheDir.listFiles() != null && videoCacheDir.listFiles().length == 0) {
            createFolder(defaultAlbumName);
        }
    }

    /**
     * Declared below the methods that use them, but as instance fields they are initialised before
     * any of those methods can run.
     */
    private final String defaultAlbumName = "默认视频";
    private final String newAlbumName =  "新相册";

    /**
     * A new directory is appended to `folders` only if mkdirs succeeds; an existing name leads to
     * a numbered copy plus a toast. The adapter is not refreshed here, so callers do that.
     */
    private void createFolder(String name) {
        File albumFolder = new File(CachePaths.VIDEO_CACHE_DIR + File.separator + name);
        // 目录是否创建成功
        if (!albumFolder.exists()) {
            if (albumFolder.mkdirs()) {
                folders.add(toImageFolder(albumFolder));
            }
        } else {
            // Example: if "默认视频" exists, "默认视频1" is created, or the next free number after it.
            createAutoRenamedFolder(albumFolder, name);
            Toast.makeText(context, R.string.already_exist_album, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends 1, 2, … to the base name until the path is free, creates that directory and appends
     * it to `folders`.
     */
    private void createAutoRenamedFolder(File file, String baseName) {
        int sequence = 1;
        while (file.exists()) {
            file = new File(CachePaths.VIDEO_CACHE_DIR + File.separator + baseName + sequence);
            sequence++;
        }
        file.mkdirs();
        folders.add(toImageFolder(file));
        Log.d("xxxx","autorename "+file.getName());
    }

    /**
     * The display name is the last path segment, e.g. ".../新相册2" becomes "新相册2", and the full
     * absolute path is stored as the dir.
     */
    private ImageFolder toImageFolder(File folder) {
        ImageFolder imageFolder = new ImageFolder();
        String folderAbsolutePath = folder.getAbsolutePath();
        imageFolder.setDir(folderAbsolutePath);
        String folderName = folderAbsolutePath.substring(folderAbsolutePath.lastIndexOf(File.separator) + 1);
        LogUtil.d("file name =" + folderName);
        imageFolder.setName(folderName);
        return imageFolder;
    }

    private void onAddTextClick(View view) {
        withStoragePermission(getResources().getString(R.string.add_album), "create_floder");
    }

    private void onAddItemClick(View view, int itemPosition) {
        withStoragePermission(getResources().getString(R.string.add_album), "create_floder");
    }

    private void onFolderItemClick(View view, int itemPosition) {
        int viewId = view.getId();
        // Only the more icon opens the options; a tap anywhere else on the item opens the album.
        if (viewId == R.id.it_iv_more) {
            selectedFolder = folders.get(itemPosition);
            showOptions();
        } else {
            openAlbum(itemPosition);
        }
    }

    private void showOptions() {
        optionsDialog.show();
    }

    private void openAlbum(int itemPosition) {
        ImageFolder folder = folders.get(itemPosition);
        String folderPath = folder.getDir();
        LogUtil.i("folder path :" + folderPath);

        // Extra select_video set to true tells the album screen it is showing a video folder.
        Intent intent = new Intent(getContext(), AlbumActivity.class);
        intent.putExtra("select_folder", folderPath);
        intent.putExtra("select_name", folder.getName());
        intent.putExtra("select_video", true);
        startActivity(intent);
    }

    private void dismissOptions() {
        optionsDialog.dismiss();
    }

    @Override
    public void onCancel(AlertDialog alertDialog) {
        dismissOptions();
    }

    @Override
    public void onDelete(AlertDialog alertDialog) {
        dismissOptions();
        // Deletion runs only after the user confirms in a second dialog.
        DialogHelper.getInstance().createConfirmDialog(context,getResources().getString(R.string.tips_dialog_delete_album_resource),
                new DialogInterface.OnClickListener() {
                    // Runs when the delete task reports back: it shows the result, reloads the
                    // folders either way and, only on success, drops the stored cover key;
                    // selectedFolder is read at that moment.
                    private void deleteAlbum(boolean success){
                        ToastUtil.showShortToast(getResources().getString(success ? R.string.delete_finish : R.string.delete_failed));
                        refreshFolders(VideoFragment.this);
                        if (success) {
                            KeyValueStore.remove(StoreKeys.of(selectedFolder.getDir()));
                        }
                    }
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteFolderTask deleteTask = new DeleteFolderTask(selectedFolder, success -> deleteAlbum(success));
                        // The thread pool executor runs the task alongside other AsyncTasks
                        // instead of queueing it on the default serial executor.
                        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }).show();
    }

    public static void refreshFolders(VideoFragment fragment){
        fragment.loadFolders();
    }

    public static void relocateAlbum(VideoFragment fragment,String folderDir,String newDir) {
        fragment.moveAlbumCover(folderDir, newDir);
    }

    @Override
    public void onRename(AlertDialog alertDialog) {
        dismissOptions();
        DialogHelper.DialogConfig config = new DialogHelper.DialogConfig()
                .setTitle(App.appContext.getString(R.string.tips_please_input_album_name))
                .setCancelable(false)
                .setEditable(true)
                .setPositiveText(App.appContext.getString(R.string.dialog_default_positive_text))
                .setNegativeText(App.appContext.getString(R.string.dialog_default_negative_text));

        DialogHelper.getInstance().createEditDialog(context,config, new DialogHelper.EditListener() {
            @Override
            public void onConfirm(AlertDialog dialog, String inputText) {
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtil.showShortToast("文件名不能为空");
                    return;
                }
                String selectedFolderDir = selectedFolder.getDir();
                // The new path is a sibling in the same parent, e.g. "/x/a" renamed to "b" becomes
                // "/x/b".
                String newDir = new File(selectedFolderDir).getParent() + File.separator + inputText;
                // An existing target returns without dismissing, so the user can type another
                // name.
                if (new File(newDir).exists()) {
                    ToastUtil.showShortToast("已经存在该相册");
                    return;
                }

                boolean isRenamed = false;
                try {
                    // An exception leaves isRenamed false, so it is handled the same as a failed
                    // rename.
                    isRenamed = FileUtil.rename(selectedFolderDir, newDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!isRenamed) {
                    ToastUtil.showShortToast(getResources().getString(R.string.album_rename_failed));
                    dialog.dismiss();
                    return;
                }

                // Moves the stored cover to the new path so it stays with the renamed folder; this
                // is reached only after a successful rename.
                relocateAlbum(VideoFragment.this,selectedFolderDir,newDir);

                dialog.dismiss();
                refreshFolders(VideoFragment.this);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Copies the cover path stored under the old folder's key to the new folder's key, then
     * removes the old key. Nothing is written when no value is stored.
     */
    private void moveAlbumCover(String folderDir, String newDir) {
        String coverPath = KeyValueStore.getString(StoreKeys.of(folderDir), "");
        if (!TextUtils.isEmpty(coverPath)) {
            KeyValueStore.putString(StoreKeys.of(newDir), coverPath);
            KeyValueStore.remove(StoreKeys.of(folderDir));
        }
    }

    @Override
    public void onThumb(AlertDialog alertDialog) {
        dismissOptions();
        // Opens the cover picker with the same three extras that openAlbum sends.
        Intent intent = new Intent(getActivity(), SetThumbActivity.class);
        intent.putExtra("select_folder", selectedFolder.getDir());
        intent.putExtra("select_name", selectedFolder.getName());
        intent.putExtra("select_video", true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in other screens, such as a new cover or
        // added files.
        loadFolders();
    }

    private void loadFolders() {
        FolderLoader.load(context, true, new FolderLoader.Callback() {
            @Override
            public void onFoldersLoaded(ArrayList<ImageFolder> folders) {
                VideoFragment.this.folders.clear();
                if (folders != null && folders.size() != 0) {
                    VideoFragment.this.folders.addAll(folders);
                }else{
                    createFolderFor(VideoFragment.this,defaultAlbumName);
                }
                folderAdapter.updateFolders(VideoFragment.this.folders);
                // The adapter is attached again after each load.
                imageRecyclerView.setAdapter(folderAdapter);
            }
        });
    }

    /**
     * The static wrappers below give outside code access to private members; the getters return
     * the live fields themselves, not copies.
     */
    public static void createFolderFor(VideoFragment fragment, String defaultAlbumName) {
        fragment.createFolder(defaultAlbumName);
    }

    public static FolderAdapter getFolderAdapter(VideoFragment fragment) {
        return fragment.folderAdapter;
    }

    public static RecyclerView getImageRecyclerView(VideoFragment fragment) {
        return fragment.imageRecyclerView;
    }

    public static List getFolders(VideoFragment fragment) {
        return fragment.folders;
    }

    public static void showCreateFolderDialogFor(VideoFragment fragment,String title,String tag) {
        fragment.showCreateFolderDialog(title,tag);
    }

    public static void addFolderAndRefreshFor(VideoFragment fragment, String albumName) {
        fragment.addFolderAndRefresh(albumName);
    }

    public static ImageFolder getSelectedFolder(VideoFragment fragment) {
        return fragment.selectedFolder;
    }
}
