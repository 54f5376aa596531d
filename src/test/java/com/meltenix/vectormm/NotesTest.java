package com.meltenix.vectormm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.common.AppPrefs;
import backend.BackendServer;

import com.meltenix.vectormm.bean.NoteBean;
import com.meltenix.vectormm.ui.MainActivity;
import com.meltenix.vectormm.ui.NoteDetailActivity;
import com.meltenix.vectormm.ui.VipActivity;
import com.meltenix.vectormm.ui.fragment.NoteFragment;
import com.meltenix.vectormm.ui.guide.LoginActivity;

/**
 * Notes: the notes tab of MainActivity, NoteDetailActivity and the LitePal table behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private static final String PHONE = "13800000001";

    private BackendServer server;
    private ActivityController<MainActivity> main;
    private NoteFragment notes;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Not logged in: "+" asks to log in and leads to LoginActivity, not to a new note. */
    @Test
    public void addWhenLoggedOutAsksToLogIn() {
        openNotesTab();
        click(R.id.iv_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains("为了确保您的VIP权益，请登录账号后再体验"));
        tap(dialog.findViewById(R.id.btn_ok));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Only LoginActivity was started; no NoteDetailActivity opens behind the login prompt.
        assertNull(nextStarted());
    }

    /** Logged in: add a note, see it first in the list, edit it, delete it from the detail screen. */
    @Test
    public void addEditAndDeleteNote() throws Exception {
        String uid = logIn();
        // This note's time is 1000, so a note added now must be listed before it.
        new NoteBean(uid, "旧笔记", 1000).save();
        openNotesTab();

        click(R.id.iv_add);
        NoteDetailActivity detail = openDetail(nextStarted());
        detail.tvContent.setText("第一条笔记");
        tap(detail.tvDone);
        assertTrue(detail.isFinishing());
        // Pausing and resuming mimics coming back from the detail screen, so the tab shows what
        // was just saved.
        main.pause().resume();
        // The new note is first because the list runs newest first.
        assertEquals(List.of("第一条笔记", "旧笔记"), listed());

        tap(item(0));
        detail = openDetail(nextStarted());
        assertEquals("第一条笔记", detail.tvContent.getText().toString());
        detail.tvContent.setText("改过的笔记");
        tap(detail.tvDone);
        main.pause().resume();
        assertEquals(List.of("改过的笔记", "旧笔记"), listed());

        tap(item(0));
        detail = openDetail(nextStarted());
        // The delete icon shows only for a note that already exists.
        assertEquals(View.VISIBLE, detail.ivDelete.getVisibility());
        tap(detail.ivDelete);
        // Deleting needs the confirmation dialog's OK.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertTrue(detail.isFinishing());
        main.pause().resume();
        assertEquals(List.of("旧笔记"), listed());
        // The old note's row is the only one left for this user.
        assertEquals(1, LitePal.where("user = ?", uid).count(NoteBean.class));
    }

    /** Multi-select: pick two notes, delete them; the empty state shows when none is left. */
    @Test
    public void multiSelectDeletesPickedNotes() throws Exception {
        String uid = logIn();
        new NoteBean(uid, "甲", 1000).save();
        new NoteBean(uid, "乙", 2000).save();
        openNotesTab();
        assertEquals(View.GONE, view(R.id.empty_root).getVisibility());

        // In pick mode the delete icon appears, and taps on items select them instead of opening
        // the detail screen.
        click(R.id.iv_pick);
        assertEquals(View.VISIBLE, view(R.id.iv_delete).getVisibility());
        tap(item(0));
        tap(item(1));
        click(R.id.iv_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));

        assertEquals(0, LitePal.where("user = ?", uid).count(NoteBean.class));
        // With no notes left, the empty view replaces the list and pick mode ends.
        assertEquals(View.VISIBLE, view(R.id.empty_root).getVisibility());
        assertEquals(View.GONE, view(R.id.rv_note).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_delete).getVisibility());
    }

    /** A free user with 5 notes is sent to the VIP prompt; the same user as VIP may add a sixth. */
    @Test
    public void freeUserCappedAtFiveVipNot() throws Exception {
        String uid = logIn();
        // Five own notes, times 1000 to 1004, exactly reach the free cap.
        for (int i = 0; i < 5; i++) {
            new NoteBean(uid, "笔记" + i, 1000 + i).save();
        }
        openNotesTab();
        click(R.id.iv_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains("非VIP用户最多体验5次私密记事本，是否立即开通VIP?"));
        tap(dialog.findViewById(R.id.btn_ok));
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Nothing but VipActivity was started.
        assertNull(nextStarted());

        // A VIP change on the server reaches the app only after the login refresh saves the new
        // login info.
        server.setVip(PHONE, true);
        TestSupport.refreshLogin();
        // The tab is not reopened, so the cap check reads VIP state at each tap.
        click(R.id.iv_add);
        assertEquals(NoteDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The list shows only the logged-in user's notes, newest first. */
    @Test
    public void listShowsOnlyOwnNotesNewestFirst() throws Exception {
        String uid = logIn();
        new NoteBean(uid, "早", 1000).save();
        // Another user's note sits between the two in time, so this checks both the user filter
        // and the ordering.
        new NoteBean("99999", "别人的", 2000).save();
        new NoteBean(uid, "晚", 3000).save();
        openNotesTab();
        assertEquals(List.of("晚", "早"), listed());
    }

    /** The cap counts only the user's own notes: 4 own plus others' may add, the 5th own blocks. */
    @Test
    public void capCountsOnlyOwnNotes() throws Exception {
        String uid = logIn();
        for (int i = 0; i < 4; i++) {
            new NoteBean(uid, "笔记" + i, 1000 + i).save();
            // Eight rows in all, but only four belong to the logged-in user.
            new NoteBean("99999", "别人的" + i, 1000 + i).save();
        }
        openNotesTab();
        click(R.id.iv_add);
        assertEquals(NoteDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The fifth own note is added while the tab stays open, so the count is taken at each tap,
        // not when the tab opens.
        new NoteBean(uid, "笔记4", 2000).save();
        click(R.id.iv_add);
        // No NoteDetailActivity opens once the cap is reached; only the VIP prompt appears.
        assertNull(nextStarted());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("非VIP用户最多体验5次私密记事本，是否立即开通VIP?"));
    }

    /**
     * Edit of a saved note (same process) updates its own row; of an unsaved copy (after the
     * intent is parcelled) updates the row with the same time, user and original content.
     */
    @Test
    public void editSavedAndUnsavedNote() throws Exception {
        String uid = logIn();
        NoteBean first = new NoteBean(uid, "同样", 1000);
        first.save();
        // Two rows identical in user, content and time; only the row's own identity can tell them
        // apart.
        new NoteBean(uid, "同样", 1000).save();

        // This intent is not parcelled, so the activity gets the same saved object and updates
        // that row only.
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, noteIntent(first)).setup().get();
        detail.tvContent.setText("改甲");
        tap(detail.tvDone);
        // The rows are sorted by content, so the unedited twin is listed first.
        assertEquals(List.of("同样", "改甲"), contents(uid));

        // A fresh unsaved bean with the same fields; after parcelling it is still unsaved, so the
        // update has to match on time, user and content.
        Intent copy = parcelled(noteIntent(new NoteBean(uid, "同样", 1000)));
        assertFalse(((NoteBean) copy.getSerializableExtra("notebean")).isSaved());
        detail = Robolectric.buildActivity(NoteDetailActivity.class, copy).setup().get();
        detail.tvContent.setText("改乙");
        tap(detail.tvDone);
        // The remaining twin is changed and no row is added: still two rows.
        assertEquals(List.of("改乙", "改甲"), contents(uid));
    }

    private String logIn() throws InterruptedException {
        TestSupport.login(PHONE);
        assertTrue(AppPrefs.isLoggedIn());
        return AppPrefs.getUidString();
    }

    private void openNotesTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // This clears pending starts, so later nextStarted calls see only what the test itself
        // triggers.
        while (nextStarted() != null) {
            // the permission request MainActivity makes on start
        }
        View tabTitle = TestSupport.findText(main.get().getWindow().getDecorView(), "笔记");
        // The tab's click target is the parent of its title text.
        tap((View) tabTitle.getParent());
        for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof NoteFragment) {
                notes = (NoteFragment) f;
            }
        }
        assertTrue(notes.isVisible());
    }

    private NoteDetailActivity openDetail(Intent intent) {
        assertEquals(NoteDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The intent goes through a Parcel, so the activity gets a copy of the note, as it would
        // on a device.
        return Robolectric.buildActivity(NoteDetailActivity.class, parcelled(intent)).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private View view(int id) {
        return notes.requireView().findViewById(id);
    }

    private void click(int id) {
        tap(view(id));
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View item(int position) {
        RecyclerView list = (RecyclerView) view(R.id.rv_note);
        // A RecyclerView creates view holders only after layout. Positions outside 1080 by 1920
        // pixels have no holder, and itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> listed() {
        RecyclerView list = (RecyclerView) view(R.id.rv_note);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) item(i).findViewById(R.id.tv_note_content)).getText().toString());
        }
        return out;
    }

    private static List<String> contents(String uid) {
        List<String> out = new ArrayList<>();
        // Ordering by content keeps the assertions independent of row insertion order.
        for (NoteBean note : LitePal.where("user = ?", uid).order("content").find(NoteBean.class)) {
            out.add(note.getContent());
        }
        return out;
    }

    private static Intent noteIntent(NoteBean note) {
        Intent intent = new Intent();
        intent.putExtra("notebean", note);
        return intent;
    }

    /** Activities get their intent through a Parcel on Android. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewind so reading starts at the first byte written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // The parcel is recycled even when reading throws.
            parcel.recycle();
        }
    }

    private static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Subclasses such as Button count too; texts are collected depth first.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
