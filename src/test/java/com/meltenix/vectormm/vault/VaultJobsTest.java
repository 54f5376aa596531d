package com.meltenix.vectormm.vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.common.AppPrefs;
import app.common.PickerLauncher;
import app.picker.core.crypto.FileCrypto;
import app.picker.core.task.AppThreadPool;
import app.picker.data.store.KeyValueStore;
import app.picker.data.store.StoreKeys;
import app.picker.util.CachePaths;
import app.picker.util.DateLabel;
import app.picker.util.FileUtil;
import app.picker.util.FolderUtil;
import app.picker.util.PrefsHelper;
import backend.BackendServer;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.event.PickDataEvent;
import com.meltenix.imagepicker.ui.ImageSelectorActivity;
import com.meltenix.imagepicker.ui.album.PreviewAlbumActivity;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.TestSupport;
import com.meltenix.vectormm.adapter.PreviewFragmentPagerAdapter;
import com.meltenix.vectormm.ui.AlbumActivity;
import com.meltenix.vectormm.ui.AlbumPreviewActivity;
import com.meltenix.vectormm.ui.MainActivity;
import com.meltenix.vectormm.ui.SetThumbActivity;
import com.meltenix.vectormm.ui.VipActivity;
import com.meltenix.vectormm.ui.guide.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Vault jobs from Main as the user sees it: an empty vault, the gallery served as MediaStore rows of
 * real files, and the taps on the screens. Screens opened here are destroyed after each test (the
 * album screens stay registered on EventBus until then).
 */
@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {
    /**
     * Folder of the default photo album; the hide, restore and delete checks look for hidden
     * copies here.
     */
    private static final String PHOTOS = CachePaths.IMAGE_CACHE_DIR + File.separator + "默认相册";
    private Application app;
    private ActivityController<MainActivity> main;
    private BackendServer server;
    /**
     * Controllers in start order. closeAll destroys them newest first, so a screen goes before the
     * one that opened it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The gallery as ImageSelectorActivity queries it (images, or videos under /video/). */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static because Robolectric creates the provider. The tests fill these through
         * galleryFile and startMain empties them, so rows never carry over between tests.
         */
        static final List<Object[]> IMAGES = new ArrayList<>();
        static final List<Object[]> VIDEOS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row must give these five columns in this order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "date_added", "mime_type", "duration"});
            // Only the path decides between images and videos. Selection, arguments and sort are
            // ignored, so rows come back in the order they were added.
            for (Object[] row : uri.getPath().contains("/video/") ? VIDEOS : IMAGES) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void startMain() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Deleted before Main starts, so albums, copies and cover files from an earlier test are
        // not listed.
        for (String dir : new String[]{CachePaths.IMAGE_CACHE_DIR, CachePaths.VIDEO_CACHE_DIR,
                CachePaths.DECODE_CACHE_DIR, CachePaths.TEMP_DIR}) {
            FileUtil.delete(dir);
        }
        PrefsHelper.clearAll(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        FakeMedia.IMAGES.clear();
        FakeMedia.VIDEOS.clear();
        // Registered under the authority that MediaStore URIs use, before Main or the picker can
        // query it.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        server = TestSupport.startBackend();
        // Started last, once the folders, prefs, permissions, provider and backend are ready.
        main = start(MainActivity.class, null);
    }

    @After
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        server.stop();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // Every started screen is recorded so that closeAll destroys it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next intent started from that screen. A different target fails the assert, and
        // none at all throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next).get();
    }

    /** Closes a screen opened from Main; Main's tabs reload their albums when it resumes. */
    private void backToMain(Activity screen) {
        screen.finish();
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                controller.pause().stop().destroy();
                // Leaving the loop right after the removal avoids changing the list while it is
                // being iterated.
                opened.remove(controller);
                break;
            }
        }
        // The reload needs a resume, so Main is paused first.
        main.pause().resume();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        TestSupport.idleUntil(condition);
    }

    private static boolean click(View root, String text) {
        // Matches the exact text, depth first, and the first match ends the search.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View target = root;
            // A label is often not clickable itself, so the click goes to its nearest clickable
            // ancestor, or to the top view if there is none.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private RecyclerView albumGrid(int tab) {
        // Tab 0 is photos and tab 1 is videos, each found by the tag "tab" plus the index.
        return main.get().getSupportFragmentManager().findFragmentByTag("tab" + tab).getView().findViewById(R.id.it_rv_image);
    }

    private static View item(RecyclerView rv, int position) {
        // A tall exact size lays out every item, so a holder exists for any valid position; an
        // out-of-range position gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static int count(RecyclerView rv) {
        // No adapter yet counts as empty, so waits can poll before the grid is filled.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Album names shown in a tab's grid (its last tile adds an album). */
    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // Stops one short of the count to skip the add tile; with no items the loop does nothing.
        for (int i = 0; i < count(rv) - 1; i++) {
            names.add(((TextView) item(rv, i).findViewById(R.id.it_tv_name)).getText().toString());
        }
        return names;
    }

    private void albumMenu(RecyclerView rv, String name, int entryId) {
        // An album that is not shown gives index -1, a null item and a NullPointerException.
        item(rv, names(rv).indexOf(name)).findViewById(R.id.it_iv_more).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(entryId).performClick();
        idle();
    }

    private Dialog newAlbumDialog(RecyclerView rv) {
        item(rv, count(rv) - 1).performClick();
        idle();
        // The dialog fragment is found by the tag "create_floder", the same tag checked after
        // recreate.
        return ((DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("create_floder")).getDialog();
    }

    private static Dialog typeAndConfirm(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.id_edit_text)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        return dialog;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A file in DCIM that the gallery lists, newest last. */
    private static File galleryFile(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        // Restore and import checks compare against this content.
        Files.write(file.toPath(), ("content of " + name).getBytes());
        boolean video = name.endsWith(".mp4");
        // Chosen by extension: .mp4 is video, .gif is GIF, and anything else, .png included, is
        // JPEG.
        String mime = video ? "video/mp4" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        List<Object[]> rows = video ? FakeMedia.VIDEOS : FakeMedia.IMAGES;
        // Ids and dates count per list, so an image and a video can share an id. The second image
        // gets id 2 and a date_added one above the first. Duration is 3000 only for videos.
        rows.add(new Object[]{rows.size() + 1L, file.getAbsolutePath(), 1700000000L + rows.size(), mime, video ? 3000L : null});
        return file;
    }

    private AlbumActivity openAlbum(int tab, String name) throws Exception {
        RecyclerView rv = albumGrid(tab);
        waitFor(() -> names(rv).contains(name));
        item(rv, names(rv).indexOf(name)).performClick();
        return follow(main.get(), AlbumActivity.class);
    }

    /** Hides gallery files into the open album as the picker hands them over (PickDataEvent). */
    private static void hide(Activity album, File... files) throws Exception {
        ArrayList<ThumbnailBean> picked = new ArrayList<>();
        for (File file : files) {
            // Uses the same extension split as galleryFile.
            int type = file.getName().endsWith(".mp4") ? 4 : file.getName().endsWith(".gif") ? 1 : 0;
            picked.add(new ThumbnailBean(file.getAbsolutePath(), file.lastModified(), false, Uri.fromFile(file), ThumbnailBean.SYSTEM, type));
        }
        RecyclerView grid = album.findViewById(R.id.it_rv_album);
        int before = count(grid);
        // Posted straight to EventBus, skipping the picker. It reaches the album screen only while
        // that screen is registered.
        EventBus.getDefault().post(new PickDataEvent(picked));
        // Waits for exactly this many new tiles, so a file already in the album would never
        // satisfy the wait.
        waitFor(() -> count(grid) == before + files.length);
    }

    private static File albumCopy(String albumDir, File original) {
        return new File(albumDir, original.getName());
    }

    private static File tempCopy(File original) {
        return new File(CachePaths.TEMP_DIR, original.getName());
    }

    /**
     * A hidden item leaves four traces: the album copy, the temp copy, the decode cache file and
     * the PrefsHelper entry under its file name.
     */
    private static void assertGone(File original, String albumDir) {
        assertFalse(albumCopy(albumDir, original).exists());
        assertFalse(tempCopy(original).exists());
        assertFalse(new File(CachePaths.DECODE_CACHE_DIR, original.getName()).exists());
        assertNull(PrefsHelper.getObject(RuntimeEnvironment.getApplication(), original.getName()));
    }

    private static void assertRestored(File original) throws Exception {
        assertArrayEquals(("content of " + original.getName()).getBytes(), bytes(original));
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private static String record(String albumDir) {
        // A missing record reads as "", so an "" result means the album has none.
        return KeyValueStore.getString(StoreKeys.of(albumDir), "");
    }

    /** Photos tab: default album, create (empty name refused, a taken one numbered), cover, rename, delete with content. */
    @Test
    public void photoAlbums() throws Exception {
        RecyclerView rv = albumGrid(0);
        waitFor(() -> names(rv).equals(Arrays.asList("默认相册")));
        String root = CachePaths.IMAGE_CACHE_DIR + File.separator;
        // An empty name is refused with a toast, and the dialog stays open for another try.
        Dialog create = typeAndConfirm(newAlbumDialog(rv), "");
        assertEquals("文件名不能为空", toast());
        assertTrue(create.isShowing());
        typeAndConfirm(create, "旅行");
        assertFalse(create.isShowing());
        // A taken name makes a second folder with 1 appended, as the sorted listing shows.
        typeAndConfirm(newAlbumDialog(rv), "旅行");
        String[] dirs = new File(root).list();
        // File.list has no defined order.
        Arrays.sort(dirs);
        assertEquals(Arrays.asList("旅行", "旅行1", "默认相册"), Arrays.asList(dirs));
        assertTrue(names(rv).containsAll(Arrays.asList(dirs)));

        File photo = galleryFile("sea.jpg");
        Activity album = openAlbum(0, "旅行");
        hide(album, photo);
        backToMain(album);
        albumMenu(rv, "旅行", R.id.id_tv_thumb);
        SetThumbActivity thumbs = follow(main.get(), SetThumbActivity.class);
        RecyclerView thumbGrid = thumbs.findViewById(R.id.it_rv_album);
        waitFor(() -> count(thumbGrid) == 1);
        item(thumbGrid, 0).performClick();
        // The thumb screen finishes after a delay, which 300 ms of looper time covers.
        idleFor(300);
        assertTrue(thumbs.isFinishing());
        String cover = record(root + "旅行");
        // The cover file holds the plain bytes, the same as the temp copy.
        assertArrayEquals(bytes(tempCopy(photo)), bytes(new File(cover)));
        backToMain(thumbs);

        albumMenu(rv, "旅行", R.id.id_tv_rename);
        Dialog rename = typeAndConfirm(latestDialog(), "");
        assertEquals("文件名不能为空", toast());
        typeAndConfirm(rename, "默认相册");
        assertEquals("已经存在该相册", toast());
        assertTrue(rename.isShowing());
        typeAndConfirm(rename, "海边");
        waitFor(() -> names(rv).contains("海边") && !names(rv).contains("旅行"));
        assertTrue(albumCopy(root + "海边", photo).exists());
        // Rename moves the cover record to the new folder's key and leaves none under the old one.
        assertEquals(cover, record(root + "海边"));
        assertEquals("", record(root + "旅行"));

        albumMenu(rv, "海边", R.id.id_tv_delete);
        confirm(latestDialog());
        waitFor(() -> !names(rv).contains("海边"));
        assertFalse(new File(root + "海边").exists());
        assertGone(photo, root + "海边");
        // Deleting the album removes its cover file too.
        assertFalse(new File(cover).exists());
        assertEquals("", record(root + "海边"));
        assertEquals(0, AppPrefs.getEncodeNum());

        newAlbumDialog(rv);
        // An open create dialog is not restored after the activity is recreated.
        main.recreate();
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("create_floder"));
    }

    /** Videos tab: default video album, a taken name numbered with a notice, rename and delete move and drop the album's record. */
    @Test
    public void videoAlbums() throws Exception {
        // Tabs are switched by their label text.
        click(main.get().getWindow().getDecorView(), "视频");
        RecyclerView rv = albumGrid(1);
        waitFor(() -> names(rv).equals(Arrays.asList("默认视频")));
        String root = CachePaths.VIDEO_CACHE_DIR + File.separator;
        typeAndConfirm(newAlbumDialog(rv), "默认视频");
        assertEquals(app.getString(R.string.already_exist_album), toast());
        assertTrue(names(rv).contains("默认视频1"));

        File clip = galleryFile("clip.mp4");
        Activity album = openAlbum(1, "默认视频1");
        hide(album, clip);
        backToMain(album);
        // Read before the rename, to show that the record moves with the album unchanged.
        String cover = FolderUtil.buildPath(root + "默认视频1");
        albumMenu(rv, "默认视频1", R.id.id_tv_rename);
        typeAndConfirm(latestDialog(), "假期");
        waitFor(() -> names(rv).contains("假期") && !names(rv).contains("默认视频1"));
        assertTrue(albumCopy(root + "假期", clip).exists());
        assertEquals(cover, record(root + "假期"));
        assertEquals("", record(root + "默认视频1"));

        albumMenu(rv, "假期", R.id.id_tv_delete);
        confirm(latestDialog());
        waitFor(() -> names(rv).equals(Arrays.asList("默认视频")));
        assertGone(clip, root + "假期");
        assertEquals("", record(root + "假期"));
        assertEquals(0, AppPrefs.getEncodeNum());
    }

    private static String tapAdd(Activity album) {
        album.findViewById(R.id.it_iv_add).performClick();
        idle();
        return ((TextView) latestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    private static String tapDialogButton(Activity from) {
        // Confirms the notice and returns the class name of the screen it opens.
        latestDialog().findViewById(androidx.core.R.id.dialog_button).performClick();
        idle();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The gallery picker, opened from the album's add button once its notice is confirmed. */
    private ImageSelectorActivity openPicker(Activity album) throws Exception {
        assertEquals(app.getString(R.string.export_notify), tapAdd(album));
        latestDialog().findViewById(androidx.core.R.id.dialog_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(PickerLauncher.REQUEST_CODE_PICK, request.requestCode);
        ImageSelectorActivity picker = start(ImageSelectorActivity.class, request.intent).get();
        // Waits for file rows; the grid's first item is not a gallery file.
        waitFor(() -> count(picker.findViewById(R.id.rv_image)) > 1);
        return picker;
    }

    private static void pick(Activity picker, int... positions) {
        for (int position : positions) {
            item(picker.findViewById(R.id.rv_image), position).findViewById(R.id.iv_select).performClick();
        }
    }

    /** Album screen: login asked first, three photos hidden through the picker and its preview, a free user stopped at 5. */
    @Test
    public void importFromGallery() throws Exception {
        File[] photos = {galleryFile("a.jpg"), galleryFile("b.png"), galleryFile("c.gif")};
        Activity album = openAlbum(0, "默认相册");
        assertEquals(app.getString(R.string.enter_open_login), tapAdd(album));
        assertEquals(LoginActivity.class.getName(), tapDialogButton(album));

        TestSupport.login("13800000000");
        ImageSelectorActivity picker = openPicker(album);
        // Positions start at 1 because of that first item. Two are picked here, and the third is
        // selected in its preview.
        pick(picker, 1, 2);
        item(picker.findViewById(R.id.rv_image), 3).performClick();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.REQUEST_PREVIEW, request.requestCode);
        PreviewAlbumActivity preview = start(PreviewAlbumActivity.class, request.intent).get();
        preview.findViewById(R.id.tv_select).performClick();
        preview.findViewById(R.id.tv_confirm).performClick();
        // The preview's result is handed to the picker by hand, since the two screens were built
        // separately.
        shadowOf(picker).receiveResult(request.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(picker.isFinishing());
        RecyclerView grid = album.findViewById(R.id.it_rv_album);
        waitFor(() -> count(grid) == 3);
        File plain = new File(CachePaths.DECODE_CACHE_DIR, "check");
        for (File original : photos) {
            byte[] content = ("content of " + original.getName()).getBytes();
            assertFalse(original.exists());
            // The album copy is encrypted, so its plain text is absent. Decrypting gives back the
            // original bytes, and the temp copy keeps them plain.
            assertFalse(new String(bytes(albumCopy(PHOTOS, original))).contains("content"));
            assertTrue(FileCrypto.decrypt(albumCopy(PHOTOS, original), plain));
            assertArrayEquals(content, bytes(plain));
            assertArrayEquals(content, bytes(tempCopy(original)));
        }
        assertEquals(3, AppPrefs.getEncodeNum());
        waitFor(() -> ((ImageView) item(grid, 0).findViewById(R.id.iv_image)).getDrawable() != null);

        File[] more = {galleryFile("d.jpg"), galleryFile("e.jpg"), galleryFile("f.jpg")};
        picker = openPicker(album);
        // There are six rows, and three of their files were moved into the vault. Three remaining
        // files plus the first item gives 3 + 1 = 4, so rows whose file is gone are not listed.
        assertEquals(4, count(picker.findViewById(R.id.rv_image)));
        pick(picker, 1, 2, 3);
        TextView importButton = picker.findViewById(R.id.tv_confirm);
        // A free user may hide 5. With 3 already hidden, only 5 - 3 = 2 of the three selections
        // count.
        assertEquals("导入(2/2)", importButton.getText().toString());
        importButton.performClick();
        waitFor(() -> count(grid) == 5);
        assertEquals(5, AppPrefs.getEncodeNum());
        // The one left out stays in the gallery.
        assertTrue(more[0].exists());
        // At the limit, the add button asks for VIP instead of opening the picker.
        assertEquals(app.getString(R.string.enter_open_vip), tapAdd(album));
        assertEquals(VipActivity.class.getName(), tapDialogButton(album));
    }

    /** The picker's "this week" label: a week that spans New Year is one week, a year-old day is not in it. */
    @Test
    public void weekLabelAcrossNewYear() {
        // A Monday whose week runs into the next year. A day in the following January is in that
        // week, and a day a year earlier is not.
        Calendar monday = new GregorianCalendar(2025, Calendar.DECEMBER, 29);
        assertTrue(DateLabel.isSameWeek(monday, new GregorianCalendar(2026, Calendar.JANUARY, 2)));
        assertFalse(DateLabel.isSameWeek(monday, new GregorianCalendar(2025, Calendar.JANUARY, 1)));
    }

    private static void select(RecyclerView grid, int... positions) {
        // A long click starts selection with the first position, and later clicks add to it.
        item(grid, positions[0]).performLongClick();
        for (int i = 1; i < positions.length; i++) {
            item(grid, positions[i]).performClick();
        }
        idle();
    }

    private static boolean checked(RecyclerView grid, int position) {
        ImageView box = item(grid, position).findViewById(R.id.iv_select);
        // An item counts as checked when its drawable was made from btn_check.
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.mipmap.btn_check;
    }

    /** Multi-select: the checks follow the selected rows, two items restored to their paths byte for byte, the other four deleted with every copy. */
    @Test
    public void restoreAndDeleteSelected() throws Exception {
        File[] files = new File[6];
        for (int i = 0; i < files.length; i++) {
            files[i] = galleryFile("p" + i + ".jpg");
        }
        Activity album = openAlbum(0, "默认相册");
        hide(album, files);
        RecyclerView grid = album.findViewById(R.id.it_rv_album);
        select(grid, 0, 2);
        assertEquals("已选择(2/6)", ((TextView) album.findViewById(R.id.it_tv_picked)).getText().toString());
        assertTrue(checked(grid, 0) && checked(grid, 2));
        assertFalse(checked(grid, 1));
        album.findViewById(R.id.it_restore_lyt).performClick();
        waitFor(() -> count(grid) == 4);
        int restored = 0;
        for (File original : files) {
            // Which two came back is not assumed by position; existence tells them apart.
            if (original.exists()) {
                restored++;
                assertRestored(original);
                assertGone(original, PHOTOS);
            } else {
                assertTrue(albumCopy(PHOTOS, original).exists());
            }
        }
        assertEquals(2, restored);
        // Six hidden minus two restored.
        assertEquals(4, AppPrefs.getEncodeNum());
        assertEquals(View.VISIBLE, album.findViewById(R.id.it_iv_add).getVisibility());

        select(grid, 0, 1, 2, 3);
        album.findViewById(R.id.it_delete_lyt).performClick();
        idle();
        latestDialog().findViewById(androidx.core.R.id.dialog_button).performClick();
        waitFor(() -> count(grid) == 0);
        for (File original : files) {
            assertGone(original, PHOTOS);
        }
        // Only the two restored originals remain in DCIM.
        assertEquals(2, files[0].getParentFile().list().length);
        assertEquals(View.VISIBLE, album.findViewById(R.id.empty_root).getVisibility());
        assertEquals(0, AppPrefs.getEncodeNum());
    }

    private static View page(Activity preview, int position) {
        ViewPager pager = preview.findViewById(R.id.preview_view_pager);
        return ((PreviewFragmentPagerAdapter) pager.getAdapter()).getFragmentAt(position).getView();
    }

    private static String title(Activity preview) {
        return ((TextView) preview.findViewById(R.id.tv_pic_name)).getText().toString();
    }

    /** Preview: a photo and a GIF swiped full screen (the pager stops at the last), the current one restored, the other deleted; a video played. */
    @Test
    public void previewPhotoGifAndVideo() throws Exception {
        File photo = galleryFile("x.jpg");
        File gif = galleryFile("y.gif");
        Activity album = openAlbum(0, "默认相册");
        hide(album, photo, gif);
        RecyclerView grid = album.findViewById(R.id.it_rv_album);
        item(grid, 0).performClick();
        AlbumPreviewActivity preview = follow(album, AlbumPreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.preview_view_pager);
        String[] titles = {title(preview), null};
        pager.setCurrentItem(1);
        idle();
        titles[1] = title(preview);
        // Page order is not assumed; the GIF page is found by its title.
        int gifPage = titles[0].equals("y.gif") ? 0 : 1;
        assertEquals("x.jpg", titles[1 - gifPage]);
        assertEquals(View.VISIBLE, page(preview, 1 - gifPage).findViewById(R.id.id_iv_image).getVisibility());
        assertEquals(View.GONE, page(preview, gifPage).findViewById(R.id.id_iv_image).getVisibility());
        ImageView gifView = page(preview, gifPage).findViewById(R.id.id_iv_image_gif);
        waitFor(() -> gifView.getDrawable() != null);
        // Past the last page the pager stays on the last one, so the title does not change.
        pager.setCurrentItem(5);
        assertEquals(titles[1], title(preview));

        preview.findViewById(R.id.it_restore_lyt).performClick();
        waitFor(preview::isFinishing);
        File restored = titles[1].equals("x.jpg") ? photo : gif;
        assertRestored(restored);
        assertGone(restored, PHOTOS);
        waitFor(() -> count(grid) == 1);
        assertEquals(1, AppPrefs.getEncodeNum());

        item(grid, 0).performClick();
        preview = follow(album, AlbumPreviewActivity.class);
        assertEquals(titles[0], title(preview));
        preview.findViewById(R.id.it_delete_lyt).performClick();
        idle();
        confirm(latestDialog());
        // The preview finishes after a delay, which 600 ms of looper time covers.
        idleFor(600);
        assertTrue(preview.isFinishing());
        waitFor(() -> count(grid) == 0);
        assertGone(restored == photo ? gif : photo, PHOTOS);
        assertEquals(0, AppPrefs.getEncodeNum());

        backToMain(album);
        click(main.get().getWindow().getDecorView(), "视频");
        File clip = galleryFile("v.mp4");
        Activity videos = openAlbum(1, "默认视频");
        hide(videos, clip);
        item(videos.findViewById(R.id.it_rv_album), 0).performClick();
        View video = page(follow(videos, AlbumPreviewActivity.class), 0);
        assertEquals(View.GONE, video.findViewById(R.id.id_iv_image).getVisibility());
        View play = video.findViewById(R.id.id_iv_video_controller);
        play.performClick();
        assertTrue(((VideoView) video.findViewById(R.id.id_video_view)).isPlaying());
        assertEquals(View.GONE, play.getVisibility());
    }

    /** Preview: one closed before its decode ends is left alone; a page that the system recreates keeps its item. */
    @Test
    public void previewClosedEarlyAndRecreated() throws Exception {
        File photo = galleryFile("x.jpg");
        Activity album = openAlbum(0, "默认相册");
        hide(album, photo);
        RecyclerView grid = album.findViewById(R.id.it_rv_album);
        // With the temp copy gone, the preview has to decode again.
        assertTrue(tempCopy(photo).delete());
        CountDownLatch busy = new CountDownLatch(1);
        // Four tasks block on the latch and hold pool threads until it opens, which happens after
        // the preview below is destroyed.
        for (int i = 0; i < 4; i++) {
            AppThreadPool.getInstance().getExecutor().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        item(grid, 0).performClick();
        Robolectric.buildActivity(AlbumPreviewActivity.class, shadowOf(album).getNextStartedActivity())
                .setup().pause().stop().destroy();
        busy.countDown();
        // The decode still runs after the screen is gone and writes the temp copy again.
        waitFor(() -> tempCopy(photo).exists());
        // Gives the decode's result time to reach the main looper, then runs it. The destroyed
        // preview must take it without throwing.
        Thread.sleep(200);
        idle();

        item(grid, 0).performClick();
        ActivityController<AlbumPreviewActivity> preview = Robolectric.buildActivity(AlbumPreviewActivity.class,
                shadowOf(album).getNextStartedActivity()).setup();
        // Added to opened so closeAll destroys this one; the first preview was destroyed inline.
        opened.add(preview);
        preview.recreate();
        assertEquals("x.jpg", title(preview.get()));
        assertEquals(View.VISIBLE, page(preview.get(), 0).findViewById(R.id.id_iv_image).getVisibility());
    }

    /** Restore with the original back at its path: the hidden copies go, the count drops, the album and the preview refresh. */
    @Test
    public void restoreWhenOriginalExists() throws Exception {
        File a = galleryFile("a.jpg");
        File b = galleryFile("b.jpg");
        Activity album = openAlbum(0, "默认相册");
        hide(album, a, b);
        // The originals come back with new content while hidden, and restore must leave that
        // content.
        Files.write(a.toPath(), "new a".getBytes());
        Files.write(b.toPath(), "new b".getBytes());
        RecyclerView grid = album.findViewById(R.id.it_rv_album);
        select(grid, 0);
        album.findViewById(R.id.it_restore_lyt).performClick();
        waitFor(() -> count(grid) == 1);
        // One of the two items was restored.
        assertEquals(1, AppPrefs.getEncodeNum());
        assertEquals(View.VISIBLE, album.findViewById(R.id.it_iv_add).getVisibility());

        item(grid, 0).performClick();
        AlbumPreviewActivity preview = follow(album, AlbumPreviewActivity.class);
        preview.findViewById(R.id.it_restore_lyt).performClick();
        idle();
        assertTrue(preview.isFinishing());
        waitFor(() -> count(grid) == 0);
        assertEquals(0, AppPrefs.getEncodeNum());
        for (File original : new File[]{a, b}) {
            assertGone(original, PHOTOS);
            assertEquals("new " + original.getName().charAt(0), new String(bytes(original)));
        }
    }

    /** Restore from the preview with neither hidden copy left: it says so, stays open and keeps the album's cover. */
    @Test
    public void restoreWithNoHiddenCopy() throws Exception {
        File photo = galleryFile("c.jpg");
        Activity album = openAlbum(0, "默认相册");
        hide(album, photo);
        String cover = FolderUtil.buildPath(PHOTOS);
        item(album.findViewById(R.id.it_rv_album), 0).performClick();
        AlbumPreviewActivity preview = follow(album, AlbumPreviewActivity.class);
        // Both copies are removed after the preview opens, so restore has nothing to put back.
        assertTrue(albumCopy(PHOTOS, photo).delete() && tempCopy(photo).delete());
        preview.findViewById(R.id.it_restore_lyt).performClick();
        idle();
        assertEquals("恢复失败", toast());
        assertFalse(preview.isFinishing());
        // A failed restore leaves the album's cover record as it was.
        assertEquals(cover, record(PHOTOS));
    }
}
