/*
 * Binds ThumbnailBean items to grid cells whose images go through DecodeHelper and are then shown
 * with Glide from the decoded bean's temp path. A select mode shows a check icon per cell, driven
 * by each bean's checked flag and by the adapter's own selectedThumbnails list, which
 * selectByPaths fills from file paths. Clicks and long clicks go to an ItemActionListener with the
 * holder and a position. The thumbnail list is held by reference: setThumbnails replaces it and
 * redraws, while addThumbnails appends without redrawing.
 */
package com.meltenix.imagepicker.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.picker.core.crypto.DecodeHelper;

import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.ArrayList;

/**
 * album display adapter
 */
public class AlbumDecoderAdapter extends RecyclerView.Adapter<AlbumDecoderAdapter.ViewHolder> {
    private Context context;

    private static final String TAG = "AlbumDecoderAdapter";

    /**
     * Image thumbnail
     */
    private ArrayList<ThumbnailBean> thumbnails;
    private LayoutInflater inflater;
    private boolean selectMode = false;
    private ArrayList<ThumbnailBean> selectedThumbnails = new ArrayList<>();

    public AlbumDecoderAdapter(Context context) {
        this.context = context;
        this.thumbnails = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<ThumbnailBean> getThumbnails() {
        return thumbnails;
    }

    /**
     * Negative positions are clamped to 0, and a position past the end still throws; an empty or
     * null list gives null.
     */
    public ThumbnailBean getThumbnail(int position) {
        if (thumbnails != null && !thumbnails.isEmpty()) {
            return this.thumbnails.get(position <= 0 ? 0 : position);
        } else {
            return null;
        }
    }

    private ThumbnailBean getThumbnailAt(int pos) {
        return this.thumbnails.get(pos);
    }

    private ItemActionListener listener;

    public interface ItemActionListener {
        void onItemClick(ViewHolder holder, int pos);

        boolean onItemLongClick(ViewHolder holder, int pos);
    }

    public ArrayList<ThumbnailBean> getSelectedThumbnails() {
        return selectedThumbnails;
    }

    @Override
    public int getItemCount() {
        return getThumbnailCount();
    }

    private int getThumbnailCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    /**
     * The argument is not read; all rows are redrawn from the list already held.
     */
    public void refreshData(ArrayList<ThumbnailBean> thumbnailBeans) {
        AlbumDecoderAdapter.this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // There is no null check here; binding only runs for positions below getItemCount, which
        // is zero when the list is null.
        ThumbnailBean thumbnail = getThumbnailAt(position);

        // onDecodeSuccess is posted to the UI thread before the view is touched. That only happens when
        // context is an Activity; otherwise the decoded image is never shown.
        DecodeHelper.decodeImage(context, thumbnail, holder.imageView, new DecodeHelper.DecodeCallback() {
            // Loads the file at the decoded bean's temp path into the row's image view.
            private void displayImage(EncryptBean bean, ViewHolder holder) {
                Glide.with(context)
                        .load(bean.getTempPath()).into(holder.imageView);
            }

            @Override
            public void onDecodeStart() {
                Log.d(TAG, "onDecodeStart");
            }

            @Override
            public void onDecodeSuccess(EncryptBean bean) {
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> displayImage(bean, holder));
                }
            }

            @Override
            public void onDecodeFailed(String msg) {
                Log.d(TAG, "onDecodeFailed : msg" + msg);
            }
        });
        // In select mode the icon follows the row's selection; outside it the icon is reset to
        // unchecked, so a recycled holder never carries a checked icon into a new row.
        if (selectMode) {
            holder.setCheckVisible(true);
            holder.setChecked(thumbnail.isChecked() || selectedThumbnails.contains(thumbnail));
        } else {
            holder.setCheckVisible(false);
            holder.setCheckIcon(R.mipmap.btn_uncheck);
        }

        // Click reports the holder's adapter position read at tap time, while long click reports
        // the position captured at bind; the two can differ once items move without a rebind.
        holder.itemView.setOnClickListener(v -> handleItemClick(holder, v));
        holder.itemView.setOnLongClickListener(v -> handleItemLongClick(holder, position, v));

    }

    private void handleItemClick(ViewHolder holder, View v) {
        if (listener != null) {
            int adapterPosition = holder.getAdapterPosition();
            listener.onItemClick(holder, adapterPosition);
        }
    }

    private boolean handleItemLongClick(ViewHolder holder, int pos, View v) {
        if (listener == null) {
            // Returning false with no listener leaves the long press unhandled.
            return false;
        }
        return listener.onItemLongClick(holder, pos);
    }

    @Override
    public AlbumDecoderAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_decode_item, parent, false);
        ImageView checkIcon = v.findViewById(R.id.iv_select);
        // Each new cell starts with the unchecked icon, and its holder is kept as the view's tag.
        checkIcon.setImageResource(R.mipmap.btn_uncheck);
        AlbumDecoderAdapter.ViewHolder vh = new AlbumDecoderAdapter.ViewHolder(v);
        v.setTag(vh);
        return vh;
    }

    /**
     * Acts only when exactly one thumbnail is selected: it empties the selection and redraws that
     * row if it is still in the list, so its icon reverts on rebind.
     */
    private void deselectLastItem() {
        if (thumbnails != null && selectedThumbnails.size() == 1) {
            ThumbnailBean thumbnail = selectedThumbnails.get(0);
            int lastSelectedPosition = thumbnails.indexOf(thumbnail);
            selectedThumbnails.clear();
            if (lastSelectedPosition != -1) {
                notifyItemChanged(lastSelectedPosition);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.iv_image);
            this.checkBox = itemView.findViewById(R.id.iv_select);
        }

        public void setCheckIcon(int icon) {
            checkBox.setImageResource(icon);
        }

        /**
         * setChecked picks one of the two check images, while setCheckIcon accepts any resource.
         */
        public void setChecked(boolean checked) {
            if (checked) {
                checkBox.setImageResource(R.mipmap.btn_check);
            } else {
                checkBox.setImageResource(R.mipmap.btn_uncheck);
            }
        }

        public void setCheckVisible(boolean visible) {
            if (visible) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    public void setThumbnails(ArrayList<ThumbnailBean> thumbnails) {
        this.thumbnails = thumbnails;
        notifyDataSetChanged();
    }

    /**
     * No change is notified here, so appended rows appear only after a later redraw such as
     * refreshData or setSelectMode.
     */
    public void addThumbnails(ArrayList<ThumbnailBean> thumbnails) {
        this.thumbnails.addAll(thumbnails);
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    private void toggleSelection(ViewHolder holder, ThumbnailBean thumbnail) {
        // Flips membership and sets the icon on the given holder directly instead of rebinding the
        // row.
        boolean shouldUnSelect = selectedThumbnails.contains(thumbnail);
        if (shouldUnSelect) {
            removeSelected(thumbnail);
            updateCheckBox(holder, false);
        } else {
            addSelected(thumbnail);
            updateCheckBox(holder, true);
        }
    }

    public void setSelectMode(boolean selectMode) {
        // Every row is redrawn so onBindViewHolder shows or hides the check icons.
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    private void updateCheckBox(ViewHolder holder, boolean selected) {
        if (selected) {
            holder.checkBox.setImageResource(R.mipmap.btn_check);
        } else {
            holder.checkBox.setImageResource(R.mipmap.btn_uncheck);
        }
    }

    private void addSelected(ThumbnailBean thumbnailBean) {
        selectedThumbnails.add(thumbnailBean);
    }

    private void removeSelected(ThumbnailBean thumbnailBean) {
        selectedThumbnails.remove(thumbnailBean);
    }

    private boolean isAllSelected() {
        // Compares counts only; with an empty list and no selection it is already true, so
        // selectByPaths then adds nothing.
        return selectedThumbnails.size() == getThumbnailCount();
    }

    /**
     * For each path, adds the first thumbnail with an equal path and skips ones already selected;
     * earlier selections are kept, and the icons show only in select mode. Example: paths a, b, a
     * over thumbnails a, b, c select a and b once each.
     */
    public void selectByPaths(ArrayList<String> selectedList) {
        if (thumbnails == null || selectedList == null) {
            return;
        }
        for (String path : selectedList) {
            if (isAllSelected()) {
                break;
            }
            for (ThumbnailBean thumbnailBean : thumbnails) {
                if (path.equals(thumbnailBean.getPath())) {
                    if (!selectedThumbnails.contains(thumbnailBean)) {
                        selectedThumbnails.add(thumbnailBean);
                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

}
