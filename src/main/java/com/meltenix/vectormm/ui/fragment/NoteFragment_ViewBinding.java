/*
 * Connects a NoteFragment to its inflated layout. The constructor looks up seven views in the
 * source view by id and stores them in the fragment's fields. Three image views also get
 * debouncing click listeners that forward to the fragment's click methods, and those views are
 * kept here so the listeners can be detached later. unbind clears everything the constructor set.
 * It may run only once per binding, because a second call throws.
 */
package com.meltenix.vectormm.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltenix.vectormm.R;

public class NoteFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private NoteFragment target;

    @UiThread
    public NoteFragment_ViewBinding(final NoteFragment target, View source) {
        this.target = target;

        target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", FrameLayout.class);
        View view;
        // The description strings name the field and method that depend on this id, so the
        // library's error message can say what was absent. castView then checks that the view has
        // the expected type.
        view = Utils.findRequiredView(source, R.id.iv_pick, "field 'ivPick' and method 'onIvPickClicked'");
        target.ivPick = Utils.castView(view, R.id.iv_pick, "field 'ivPick'", ImageView.class);
        ivPickView = view;
        // The debouncing listener filters rapid repeated taps before forwarding to the fragment's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onIvPickClicked();
            }
        });

        target.itToolbar = Utils.findRequiredViewAsType(source, R.id.it_toolbar, "field 'itToolbar'", LinearLayout.class);

        target.rvNote = Utils.findRequiredViewAsType(source, R.id.rv_note, "field 'rvNote'", RecyclerView.class);

        target.emptyRoot = Utils.findRequiredViewAsType(source, R.id.empty_root, "field 'emptyRoot'", LinearLayout.class);
        View view1;
        view1 = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onIvDeleteClicked'");
        target.ivDelete = Utils.castView(view1, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        ivDeleteView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvDeleteClicked();
            }
        });

        View view2;
        view2 = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onIvAddClicked'");
        target.ivAdd = Utils.castView(view2, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        ivAddView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvAddClicked();
            }
        });

    }

    /**
     * These are the views that carry click listeners, kept only so unbind can detach the listeners
     * and drop the references.
     */
    private View ivPickView;
    private View ivDeleteView;
    private View ivAddView;


    @Override
    @CallSuper
    public void unbind() {
        NoteFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.statusBar = null;
        target.ivPick = null;
        target.itToolbar = null;
        target.rvNote = null;
        target.emptyRoot = null;
        target.ivDelete = null;
        target.ivAdd = null;


        // Removing each listener stops the view from keeping the anonymous listener, which holds
        // the fragment, alive.
        ivPickView.setOnClickListener(null);
        ivPickView = null;

        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;

        ivAddView.setOnClickListener(null);
        ivAddView = null;

    }

}
