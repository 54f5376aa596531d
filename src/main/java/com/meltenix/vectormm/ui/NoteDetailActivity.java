package com.meltenix.vectormm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.picker.util.ToastUtil;
import app.common.AppPrefs;
import app.common.DialogLayout;
import app.dialog.DialogHelper;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BasePwdActivity;
import com.meltenix.vectormm.bean.NoteBean;

import org.litepal.LitePal;

/**
 * Edits a note passed in as "notebean", or creates one when none was passed. A null noteBean means
 * a new note.
 */
public class NoteDetailActivity extends BasePwdActivity {

    private static final String TAG = NoteDetailActivity.class.getSimpleName();
    @BindView(R.id.status_bar)
    public FrameLayout statusBar;
    @BindView(R.id.as_iv_bask)
    public ImageView asIvBask;
    @BindView(R.id.tv_done)
    public TextView tvDone;
    @BindView(R.id.it_toolbar)
    public LinearLayout itToolbar;
    @BindView(R.id.tv_content)
    public EditText tvContent;
    @BindView(R.id.iv_delete)
    public ImageView ivDelete;
    private NoteBean noteBean;  // 笔记编辑模式，原先存在的

    /**
     * Saved beans are deleted directly. Otherwise every row matching time, user and content is
     * removed, so identical duplicates go together. Callers pass the field itself.
     */
    private void deleteNote(NoteBean noteBean) {
        if (noteBean != null) {
            if (this.noteBean.isSaved()) {
                noteBean.delete();
            } else {
                Log.d(TAG, "delete,notebean is not saved!");
                String content = this.noteBean.getContent();
                String user = this.noteBean.getUser();
                long time = this.noteBean.getTime();
                LitePal.deleteAll(NoteBean.class,
                        "time = ? and user = ? and content = ?" ,
                        "" + time,user,content);
            }
        } else {
            Log.e(TAG, "notebean is null");
        }
    }
    private void confirmDelete(NoteBean noteBean){
        // New notes have nothing to delete.
        if (this.noteBean==null) return;
        DialogHelper.DialogConfig config=new DialogHelper.DialogConfig();
        config.setTitle("是否确认删除？");
        config.setMessage("私密笔记删除后将无法找回！");
        config.setCancelable(true);
        config.setConfirmText("确认删除");
        config.setCancelText("我再想想");
        AlertDialog dialog= DialogHelper.getInstance().createSureDialog(activity, config, new DialogHelper.SureListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                deleteNote(noteBean);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        DialogLayout.setDialogCenteredWidth(dialog,DialogLayout.DIALOG_WIDTH);
    }

    @Override
    public void initViews() {
        super.initViews();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                noteBean = (NoteBean) bundle.getSerializable("notebean");
                // If there are any extras, they must carry "notebean". A null bean here would fail
                // on getContent.
                tvContent.setText(noteBean.getContent());
            }
        }
        String text = tvContent.getText().toString();
        // The literal text "null" counts as empty, the same rule onTvDoneClicked uses.
        if (TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text)) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Binding must happen before initViews, which reads tvContent and ivDelete.
        ButterKnife.bind(this);
        setupStatusBar();
        initViews();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_detail;
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.as_iv_bask)
    public void onAsIvBaskClicked() {
        finish();
    }

    @OnClick(R.id.iv_delete)
    public void onIvDeleteClicked() {
        confirmDelete(noteBean);
    }

    @OnClick(R.id.tv_done)
    public void onTvDoneClicked() {
        String content = tvContent.getText().toString();
        // Empty text or the literal "null" is rejected, and nothing is saved.
        if (TextUtils.isEmpty(content) || "null".equalsIgnoreCase(content)) {
            ToastUtil.showShortToast("当前笔记内容为空，请重新输入...");
            return;
        }
        NoteBean bean = this.noteBean;
        if (bean == null) { // 新建
            String user = AppPrefs.getUidString();
            long time = System.currentTimeMillis();
            bean = new NoteBean(user, content, time);
            bean.save();
        } else {  // 编辑
            if (bean.isSaved()) { // 之前已经保存的
                bean.setContent(content);
                bean.save();
            } else { // 没保存过
                Log.d(TAG, "update ,notebean is not saved!");
                // The old content is captured before setContent, because the where clause must
                // match the row as stored. Every row with the same time, user and old content is
                // updated.
                String initialContent = bean.getContent();
                String user = bean.getUser();
                long time = bean.getTime();
                bean.setContent(content);
                bean.updateAll("time = ? and user = ? and content = ?",
                        "" + time, user, initialContent);
            }
        }
        finish();
    }
}
