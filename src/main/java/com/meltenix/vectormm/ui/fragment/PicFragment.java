/*
 * Shows the picture albums, which are directories under the image cache directory, as a two-column
 * grid. It handles creating, renaming and deleting albums and opening AlbumActivity or
 * SetThumbActivity for one. bindViews builds the views, adapter and menu dialog that initData
 * later wires up, and initViews creates the cache directories and a default album when write
 * permission is held. Each onResume reloads the albums through FolderLoader into the shared
 * folders list, which backs the adapter and the position-based clicks. The menu dialog reports its
 * choice through the FolderListener callbacks, which act on selectedFolder, the album whose more
 * icon was tapped last.
 */
package com.meltenix.vectormm.ui.fragment;

import android.Manifest;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.LogUtil;
import app.consent.PermissionUtil;
import app.dialog.DialogHelper;
import app.picker.data.FolderLoader;
import app.picker.data.store.StoreKeys;
import app.picker.data.store.KeyValueStore;
import app.picker.data.task.DeleteFolderTask;
import app.picker.util.CachePaths;
import app.picker.util.FileUtil;
import app.picker.util.ToastUtil;

import com.meltenix.imagepicker.base.App;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.adapter.FolderAdapter;
import com.meltenix.vectormm.base.AdImageRootFragment;
import com.meltenix.vectormm.ui.AlbumActivity;
import com.meltenix.vectormm.ui.SetThumbActivity;
import com.meltenix.vectormm.widget.EditDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.thl.thl_advertlibrary.config.BannerSizeConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicFragment extends AdImageRootFragment implements DialogHelper.FolderListener{
    /**
     * 标签
     */
    private static final String TAG = PicFragment.class.getSimpleName();
    private ImageView ivItAdd;
    private TextView tvAddFolder;
    private RecyclerView rvFolders;
    /**
     * 相册文件夹
     */
    private List<ImageFolder> folders;
    /**
     * 缩略图
     */
    private ArrayList<ThumbnailBean> thumbnails;

    /**
     * Set from getContext in bindViews. The permission check, the folder loading and the dialogs
     * all use it.
     */
    private Context context;
    /**
     * 分类列表适配器
     */
    private FolderAdapter folderAdapter;

    /**
     * 文件夹更多操作弹窗
     */
    private AlertDialog moreDialog;

    /**
     * 当前被点击的目录对象
     */
    private ImageFolder selectedFolder;
    /**
     * 默认相册名
     */
    private final String defaultFolderName = "默认相册";
    /**
     * 默认新相册名
     */
    private final String newFolderName = "新相册";


    @Override
    public int getLayoutId() {
        return R.layout.fragment_pic;
    }

    /**
     * 初始化资源
     */
    @Override
    public void initViews() {
        //拥有读取权限而没有创建默认文件夹的基本条件
        if (!PermissionUtil.isPermissionDenied(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Directories are created here only when write permission is not denied. Otherwise
            // loadFolders still creates the default album when it finds none.
            ensureDefaultFolder();
        }
        // The banner goes into adContainer, which bindAdView sets.
        loadAdByTitle(BannerSizeConfig.banner_1_name);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // These listeners go on the views and adapter that bindViews creates, so bindViews must
        // have run before this.
        ivItAdd.setOnClickListener(view -> onAddIconClicked(view));
        tvAddFolder.setOnClickListener(view -> this.onAddTextClicked(view));
        // The adapter's add callback goes to onAddItemClicked, which also opens the new
        // album dialog.
        folderAdapter.setAddClickListener((view, position) -> {
            onAddItemClicked(view, position);
        });
        // Taps inside an album cell arrive with the tapped child view, so onFolderItemClicked can
        // tell the more icon from the rest of the cell.
        folderAdapter.setItemClickListener((view, position) -> PicFragment.this.onFolderItemClicked(view, position));
    }

    /**
     * 绑定资源
     */
    @Override
    public void bindViews(View rootView) {
        bindAdView(rootView);
        folders = new ArrayList<>();
        thumbnails = new ArrayList<>();
        context = getContext();
        ivItAdd = rootView.findViewById(R.id.it_iv_add);
        tvAddFolder = rootView.findViewById(R.id.tv_add_floder);
        rvFolders = rootView.findViewById(R.id.it_rv_image);
        rvFolders.setLayoutManager(new GridLayoutManager(context, 2));
        folderAdapter = new FolderAdapter(context);
        // The menu dialog is built once and reused, with this fragment passed as its
        // FolderListener.
        moreDialog = DialogHelper.getInstance().createFolderDialog(context, this);
    }

    /**
     * 绑定广告
     */
    @Override
    public void bindAdView(View rootView) {
        adContainer = rootView.findViewById(R.id.banner_container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so changes made on disk while other screens were
        // open show up when the user returns.
        loadFolders();
    }

    /**
     * 文件夹已存在时，在名称后加自增序号再创建
     */
    private void createAutoRenamedFolder(File f, String baseName) {
        File folder = f;
        String newName = baseName;
        int i = 1;
        // The loop appends 1, 2, and so on to baseName until a free path under the image cache
        // directory is found. For example, with A and A1 both present it tries A1, then A2, then
        // creates A2 and lists it.
        while (folder.exists()) {
            String newPath = CachePaths.IMAGE_CACHE_DIR + File.separator + newName + i;
            folder = new File(newPath);
            i++;
        }
        folder.mkdirs();
        folders.add(buildImageFolder(folder));
        Log.d("xxxx","autorename "+folder.getName());
    }

    /**
     * Suggests the new album name, or that name with the smallest suffix from 1 up that is free.
     * For example, if the plain name and suffix 1 both exist, it returns the name with 2. Nothing
     * is created here, so createFolder still resolves a name that gets taken before the user
     * confirms.
     */
    private String generateNewFolderName() {
        String filePath = CachePaths.IMAGE_CACHE_DIR + File.separator + newFolderName;
        String newName = newFolderName;
        File f = new File(filePath);
        if(!f.exists()) {
            return newName;
        }
        int i = 1;
        while(f.exists()){
            f = new File(CachePaths.IMAGE_CACHE_DIR + File.separator + newFolderName + i);
            ++i;
        }
        newName = f.getName();
        Log.d("xxxx","newName "+newName);
        return newName;
    }

    /**
     * 新建文件夹
     */
    private void createFolder(String name) {
        String filePath = CachePaths.IMAGE_CACHE_DIR + File.separator + name;
        File f = new File(filePath);
        //不存在就新建
        if (!f.exists()) {
            // The album is listed only if mkdirs reports success.
            boolean result = f.mkdirs();
            if (result)
                folders.add(buildImageFolder(f));
        } else {//已存在就自动重命名
            // An existing name is not an error; the new folder gets a numbered suffix instead.
            createAutoRenamedFolder(f, name);
        }
    }

    /**
     * Only the directory and the name are set. The name is the last path segment, so a/b/Trip
     * gives Trip.
     */
    private ImageFolder buildImageFolder(File newFolder) {
        ImageFolder imageFolder = new ImageFolder();
        String dir = newFolder.getAbsolutePath();
        imageFolder.setDir(dir);
        String name = dir.substring(dir.lastIndexOf(File.separator) + 1);
        LogUtil.debug("file name =" + name);
        imageFolder.setName(name);
        return imageFolder;
    }

    /**
     * Replaces the contents of folders with what FolderLoader reports, then hands the list to the
     * adapter and sets it on the grid. An empty or null result creates the default album instead,
     * so the grid normally starts with that one entry.
     */
    private void loadFolders() {
        FolderLoader.load(context, false, new FolderLoader.Callback() {
            @Override
            public void onFoldersLoaded(ArrayList<ImageFolder> imageFolders) {
                folders.clear();
                if (imageFolders == null || imageFolders.size() == 0) {
                    createFolder(defaultFolderName);
                }  else {
                    folders.addAll(imageFolders);
                }
                folderAdapter.updateFolders(folders);
                rvFolders.setAdapter(folderAdapter);
           }
        });
    }
    private void onFolderItemClicked(View view, int position) {
        // position is used directly as an index into folders.
        if (view.getId() == R.id.it_iv_more) {
            selectedFolder = folders.get(position);
            showFolderMenu();
        } else {
            openAlbum(position);
        }
    }

    /**
     * 创建新文件夹
     */
    private void onAddIconClicked(View view){
        // All three add actions (toolbar icon, text and adapter add item) go through the same
        // permission request with the same dialog tag.
        String operation = getResources().getString(R.string.add_album);
        ensureStoragePermission(operation,"create_floder");
    }

    /**
     * 添加文件夹
     */
    private void onAddTextClicked(View view) {
        String operation = getResources().getString(R.string.add_album);
        ensureStoragePermission(operation,"create_floder");
    }

    private void onAddItemClicked(View view, int position) {
        String operation = getResources().getString(R.string.add_album);
        ensureStoragePermission(operation,"create_floder");
    }

    private void openAlbum(int position) {
        ImageFolder imageFolder = folders.get(position);
        String folderPath = imageFolder.getDir();
        LogUtil.info( "folder path :" + folderPath);
        Intent intent = new Intent(getContext(), AlbumActivity.class);
        // AlbumActivity receives the folder path and name. select_video is false on this screen.
        intent.putExtra("select_folder", folderPath);
        intent.putExtra("select_name", imageFolder.getName());
        intent.putExtra("select_video", false);
        startActivity(intent);
    }

    /**
     * The cover path is stored under the album path, so after a rename the entry moves to the new
     * path key and the old key is removed. Nothing is done when there is no entry.
     */
    private void moveAlbumCover(String oldPath,String newPath){
        // The empty default makes a missing entry and an empty stored path behave the same.
        String coverPath = KeyValueStore.getString(StoreKeys.of(oldPath), "");
        if (!TextUtils.isEmpty(coverPath)) {
            KeyValueStore.putString(StoreKeys.of(newPath), coverPath);
            KeyValueStore.remove(StoreKeys.of(oldPath));
        }
    }

    @Override
    public void onCancel(AlertDialog dialog) {
        dismissMoreDialog();
    }

    @Override
    public void onDelete(AlertDialog dialog) {
        dismissMoreDialog();
        // The menu closes first. Deletion runs only if the user confirms, through
        // DeleteAlbumClick.
        DialogHelper.getInstance().createConfirmDialog(
                context,
                getResources().getString(R.string.tips_dialog_delete_album_resource),
                new DeleteAlbumClick()).show();
    }

    @Override
    public void onRename(AlertDialog dialog){
        dismissMoreDialog();
        // The input dialog starts without a preset name and is not cancelable, so it closes only
        // through its buttons.
        DialogHelper.DialogConfig config = new DialogHelper.DialogConfig()
                .setTitle(App.appContext.getString(R.string.tips_please_input_album_name))
                .setCancelable(false)
                .setEditable(true)
                .setPositiveText(App.appContext.getString(R.string.dialog_default_positive_text))
                .setNegativeText(App.appContext.getString(R.string.dialog_default_negative_text));
        DialogHelper.getInstance().createEditDialog(context, config, new DialogHelper.EditListener() {
            @Override
            public void onConfirm(final AlertDialog dialog, String str) {
                // Empty input keeps the dialog open so the user can type again.
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.showShortToast("文件名不能为空");
                    return;
                }
                String oldPath = selectedFolder.getDir();
                // The album stays in the same parent directory and only the last segment changes:
                // .../Trip renamed to Beach becomes .../Beach.
                String newPath = new File(oldPath).getParent() + File.separator + str;
                // A name that already exists keeps the dialog open and leaves the disk untouched.
                if (new File(newPath).exists()) {
                    ToastUtil.showShortToast("已经存在该相册");
                    return;
                }
                boolean success = false;
                // A thrown exception is treated like a false return: a toast is shown and the
                // dialog closes.
                try {
                    success = FileUtil.rename(oldPath, newPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!success) {
                    ToastUtil.showShortToast(getResources().getString(R.string.album_rename_failed));
                    dialog.dismiss();
                    return;
                }
                // The cover record is moved only after the rename on disk has worked.
                moveAlbumCover(oldPath, newPath);
                dialog.dismiss();
                // The reload rebuilds folders from disk, so the grid shows the new name.
                loadFolders();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onThumb(AlertDialog dialog) {
        dismissMoreDialog();
        Intent intent = new Intent(getActivity(), SetThumbActivity.class);
        // Passes the selected album in the same extras that openAlbum uses.
        intent.putExtra("select_folder", selectedFolder.getDir());
        intent.putExtra("select_name", selectedFolder.getName());
        intent.putExtra("select_video", false);
        startActivity(intent);

    }

    /**
     * Confirmation handler for deleting selectedFolder. DeleteFolderTask does the deletion on the
     * shared thread pool and reports back through deleteAlbum.
     */
    private class DeleteAlbumClick implements DialogInterface.OnClickListener {
        private DeleteAlbumClick() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            new DeleteFolderTask(selectedFolder, success -> deleteAlbum(success))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        /**
         * The list is reloaded on failure too, so it matches whatever is left on disk. Only a
         * successful delete removes the entry stored under the album path.
         */
        private void deleteAlbum(boolean success) {
            ToastUtil.showShortToast(getResources().getString(success ? R.string.delete_finish : R.string.delete_failed));
            loadFolders();
            if (!success) {
                return;
            }
            String albumPath = selectedFolder.getDir();
            KeyValueStore.remove(StoreKeys.of(albumPath));
        }
    }

    private void dismissMoreDialog() {
        moreDialog.dismiss();
    }

    private void showFolderMenu() {
        moreDialog.show();
    }
    /**
     * 尝试获取外存读写权限
     *
     * @param title      tips上下文对应的string
     * @param dialogName 弹窗标识
     */
    private void ensureStoragePermission(final String title, final String dialogName) {
        // RxPermissions prompts only when the permission is not held yet. The result comes back on
        // the main thread because the handler shows a dialog or a toast.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    showEditFolderNameDialog(title, dialogName);
                } else {
                    ToastUtil.showShortToast("当前无存储权限，请授权后再试");
                }
            }
        });
    }

    /**
     * 弹出新建相册窗口
     */
    private void showEditFolderNameDialog(String title, String dialogName) {
        // The suggested name is worked out when the dialog opens.
        String hint = generateNewFolderName();
        EditDialog editDialog = new EditDialog(true, hint, title, new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm(Dialog dialog, String value) {
                if (TextUtils.isEmpty(value)) {
                    ToastUtil.showShortToast("文件名不能为空");
                    return;
                }
                // The typed name is used as entered. If that directory already exists,
                // createFolder makes a numbered variant.
                addFolder(value);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

        });
        // dialogName is the fragment tag, which is create_floder for every add action.
        editDialog.show(getFragmentManager(), dialogName);
    }

    private void addFolder(String name) {
        // createFolder appends to folders only when a directory is made, and the adapter is then
        // given that same list.
        createFolder(name);
        folderAdapter.setFolders(folders);
    }

    /**
     * @apiNote 确保默认文件夹存在
     */
    private void ensureDefaultFolder() {
        // The decode cache directory is created alongside the image directory.
        File folder = new File(CachePaths.IMAGE_CACHE_DIR);
        File decodeFolder = new File(CachePaths.DECODE_CACHE_DIR);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (!decodeFolder.exists()) {
            decodeFolder.mkdirs();
        }
        //初始化默认相册
        if (folder.exists()) {
            File[] files = folder.listFiles();
            // Any entry, file or directory, counts as content, so the default album is made only
            // in an empty directory. A null result from listFiles skips the step.
            if (files != null && files.length == 0) {
                createFolder(defaultFolderName);
            }
        }
    }
}
