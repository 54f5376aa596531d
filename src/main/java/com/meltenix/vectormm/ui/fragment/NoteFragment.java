/*
 * Lists the current user's notes from the LitePal database, newest first, with a multi-select
 * delete mode and an add button limited by login and VIP status. ButterKnife binds the view fields
 * in onViewInflated, which bindViews needs because it installs the adapter on rvNote. initData
 * then wires item clicks, and onResume reloads the list every time. Selection is tracked in two
 * places, each note's checked flag and selectedNotes, which toggleNoteSelection keeps in step and
 * exitEditMode clears together.
 */
package com.meltenix.vectormm.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.common.AppPrefs;
import app.common.DialogLayout;
import app.dialog.DialogHelper;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.adapter.NoteAdapter;
import com.meltenix.vectormm.base.BaseFragment;
import com.meltenix.vectormm.bean.NoteBean;
import com.meltenix.vectormm.ui.NoteDetailActivity;
import com.meltenix.vectormm.ui.VipActivity;
import com.meltenix.vectormm.ui.guide.LoginActivity;

import java.util.ArrayList;

import org.litepal.LitePal;

public class NoteFragment extends BaseFragment {


    private static final String TAG = NoteFragment.class.getSimpleName();
    @BindView(R.id.it_toolbar)
    public LinearLayout itToolbar;
    @BindView(R.id.iv_delete)
    public ImageView ivDelete;
    @BindView(R.id.iv_pick)
    public ImageView ivPick;
    @BindView(R.id.status_bar)
    public FrameLayout statusBar;
    @BindView(R.id.empty_root)
    public LinearLayout emptyRoot;
    @BindView(R.id.rv_note)
    public RecyclerView rvNote;
    @BindView(R.id.iv_add)
    public ImageView ivAdd;
    private Context context;
    private NoteAdapter adapter;
    /**
     * The same list instance is given to the adapter, so reloadNotes refills it in place rather
     * than replacing it.
     */
    private ArrayList<NoteBean> notes;
    private Unbinder unbinder;
    /**
     * While true, tapping an item toggles its selection instead of opening it. The pick button
     * switches the mode.
     */
    private boolean editMode = false;
    /**
     * Holds the same notes whose checked flag is true. It is emptied by exitEditMode.
     */
    private ArrayList<NoteBean> selectedNotes = new ArrayList<>();


    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        //点击事件
        adapter.setListener((holder, position) -> onNoteItemClick(holder,position));
    }

    /**
     * Outside edit mode, the tapped note is passed whole as a Serializable under "notebean" to the
     * detail page.
     */
    private void onNoteItemClick(NoteAdapter.ItemHolder holder, int position) {
        if (editMode) {
            toggleNoteSelection(position, holder);
        } else {
            //打开
            Bundle bundle = new Bundle();
            bundle.putSerializable("notebean", notes.get(position));
            startPageWithBundle(NoteDetailActivity.class, bundle);
        }
    }

    @Override
    public void bindViews(View view) {
        context = getContext();
        notes = new ArrayList<>();
        rvNote.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NoteAdapter(notes, context);
        rvNote.setAdapter(adapter);
    }

    @Override
    public void onViewInflated(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onViewDestroyed() {
        // Releases the ButterKnife bindings made in onViewInflated.
        unbinder.unbind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note;
    }

    private void openNoteDetail() {
        startPage(NoteDetailActivity.class);
    }

    private boolean isLoggedIn() {
        return AppPrefs.isLoggedIn();
    }

    private boolean isVip() {
        return AppPrefs.isVip();
    }

    /**
     * Counts rows stored for this user. onAddClick compares the count with the free limit of 5.
     */
    private int countNotesByUser(String user) {
        return LitePal.where("user = ?", user).count(NoteBean.class);
    }

    /**
     * Empties the list first, then refills it from the database for the current uid. A uid string
     * of "null" or an empty result switches to the empty state instead.
     */
    private void reloadNotes() {
        notes.clear();
        String user = AppPrefs.getUidString();
        ArrayList<NoteBean> records = queryNotesByUser(user);
        if ("null".equalsIgnoreCase(user) || (records == null || records.size() == 0)) {
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
            notes.addAll(records);
            adapter.notifyDataSetChanged();
        }
    }

    private ArrayList<NoteBean> queryNotesByUser(String user) {
        // Newest notes come first because the query orders by time descending.
        return (ArrayList<NoteBean>) LitePal.where("user = ?", (user)).order("time desc").find(NoteBean.class);
    }

    /**
     * The first tap checks a note and adds it to selectedNotes, and a second tap unchecks it and
     * removes it. A null entry is ignored.
     */
    private void toggleNoteSelection(int position, NoteAdapter.ItemHolder holder) {
        NoteBean note = notes.get(position);
        if (note != null) {
            holder.setSelectVisible(true);
            note.setChecked(!note.isChecked());
            if (note.isChecked()) {
                selectedNotes.add(note);
                holder.setCheckedIcon(true);
            } else {
                selectedNotes.remove(note);
                holder.setCheckedIcon(false);
            }
        }
    }

    /**
     * Nothing is deleted until the user confirms. Each selected note then goes through deleteNote
     * in turn.
     */
    private void confirmDeleteNotes(ArrayList<NoteBean> selectedNotes) {
        String title = "温馨提示";
        String message = "请确认是否删除该笔记";
        String confirmText = "确认删除";
        DialogHelper.DialogConfig config = new DialogHelper.DialogConfig();
        config.setTitle(title);
        config.setMessage(message);
        config.setCancelable(true);
        config.setConfirmText(confirmText);
        AlertDialog alertDialog = DialogHelper.getInstance().createNotifyDialog(activity, config, new DialogHelper.NotifyListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                // deleteNote clears the selection list, so iterate over a copy
                for (NoteBean note : new ArrayList<>(selectedNotes)) {
                    deleteNote(note);
                }
                dialog.dismiss();
            }
        });
        alertDialog.show();
        DialogLayout.setDialogCenteredWidth(alertDialog,DialogLayout.DIALOG_WIDTH);
    }

    /**
     * The pick button is hidden together with the list, so edit mode cannot be entered when there
     * are no notes.
     */
    private void updateEmptyState(boolean emptyState) {
        emptyRoot.setVisibility(emptyState ? View.VISIBLE : View.GONE);
        rvNote.setVisibility(emptyState ? View.GONE : View.VISIBLE);
        ivPick.setVisibility(emptyState ? View.GONE : View.VISIBLE);
    }

    private void showLoginPrompt() {
        String title = "温馨提示";
        String message = "为了确保您的VIP权益，请登录账号后再体验";
        String confirmText = "立即登录";
        DialogHelper.DialogConfig config = new DialogHelper.DialogConfig();
        config.setTitle(title);
        config.setMessage(message);
        config.setCancelable(true);
        config.setConfirmText(confirmText);
        AlertDialog alertDialog = DialogHelper.getInstance().createNotifyDialog(context, config, new DialogHelper.NotifyListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                openPage(LoginActivity.class);
                dialog.dismiss();
            }
        });
        alertDialog.show();
        DialogLayout.setDialogCenteredWidth(alertDialog,DialogLayout.DIALOG_WIDTH);
    }


    private void showVipPrompt() {
        String title = "温馨提示";
        String message = "非VIP用户最多体验5次私密记事本，是否立即开通VIP?";
        String confirmText = "立即开通";
        DialogHelper.DialogConfig config = new DialogHelper.DialogConfig();
        config.setTitle(title);
        config.setMessage(message);
        config.setCancelable(true);
        config.setConfirmText(confirmText);
        AlertDialog alertDialog = DialogHelper.getInstance().createNotifyDialog(activity, config, new DialogHelper.NotifyListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                startPage(VipActivity.class);
                dialog.dismiss();
            }
        });
        alertDialog.show();
        DialogLayout.setDialogCenteredWidth(alertDialog,DialogLayout.DIALOG_WIDTH);
    }


    /**
     * Logged-out users get a login prompt, and VIPs always reach the editor. Other users are
     * limited by their stored note count: with 4 notes the editor opens, with 5 or more the VIP
     * prompt appears.
     */
    private void onAddClick() {
        if (!isLoggedIn()) {
            showLoginPrompt();
        } else if (isVip()) {
            openNoteDetail();
        } else {
            int noteCount = countNotesByUser(AppPrefs.getUidString());
            if (noteCount >= 5) {
                showVipPrompt();
            } else {
                openNoteDetail();
            }
        }
    }

    @OnClick(R.id.iv_add)
    public void onIvAddClicked() {
        onAddClick();
    }

    /**
     * Resets every piece of selection state: the mode flag, selectedNotes, each note's checked
     * flag, the adapter mode and the toolbar icons.
     */
    private void exitEditMode() {
        editMode = false;
        selectedNotes.clear();
        clearSelection();
        adapter.setEditMode(false);
        ivPick.setImageResource(R.mipmap.note_nav_icon_choose);
        ivAdd.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.GONE);
    }

    private void clearSelection() {
        for (NoteBean note : notes) {
            note.setChecked(false);
        }
    }

    @OnClick(R.id.iv_delete)
    public void onIvDeleteClicked() {
        // With nothing selected, the delete button does nothing.
        if (selectedNotes != null && selectedNotes.size() > 0) {
            confirmDeleteNotes(selectedNotes);
        }
    }

    /**
     * A note LitePal knows as saved is deleted directly. Otherwise every row matching its time,
     * user and content is removed. Each call then leaves edit mode and reloads the list, so with
     * several selected notes this repeats once per note.
     */
    private void deleteNote(NoteBean note) {
        note.setChecked(false);
        if (note.isSaved()) {
            note.delete();
        } else {
            Log.d(TAG, "delete,notebean is not saved!");
            String content = note.getContent();
            String user = note.getUser();
            long time = note.getTime();
            LitePal.deleteAll(NoteBean.class, "time = ? and user = ? and content = ?", "" + time, user, content);
        }
        exitEditMode();
        reloadNotes();
    }

    /**
     * Switches edit mode on or off, swapping the add button for the delete button while it is on.
     */
    @OnClick(R.id.iv_pick)
    public void onIvPickClicked() {
        if (!editMode) {
            editMode = true;
            adapter.setEditMode(true);
            ivPick.setImageResource(R.mipmap.note_nav_icon_cancel);
            ivDelete.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.GONE);
        } else {
            exitEditMode();
        }
    }

    @Override
    public void onResume() {
        // Reloading here makes notes added or changed on the detail page appear when the user
        // comes back.
        super.onResume();
        Log.d(TAG, "onResume(). load data ...");
        reloadNotes();
    }
}
