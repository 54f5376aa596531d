package com.meltenix.imagepicker.adapter.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.picker.util.ToastUtil;

import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter showing thumbnails with their selection state and an optional
 * camera item at position 0.
 *
 * <p>Keeps the selected items in {@link #selectedBeans}, which is created
 * with the adapter.
 */
public class ImageAlbumAdapter
        extends RecyclerView.Adapter<ImageAlbumAdapter.ImageViewHolder> {

    /**
     * View type for the optional camera slot; getItemViewType() returns it only for position 0
     * when useCamera is set.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_ITEM   = 2;

    private OnSelectionChangeListener selectionListener;
    private OnItemActionListener      itemActionListener;

    /** Camera slot is shown when {@code true}. */
    private boolean useCamera;
    /** When {@code true}, clicking an item notifies the item action listener instead of toggling selection. */
    private boolean openOnClick;
    /** Switches between single-select and multi-select behaviour. */
    private boolean singleMode;
    /** Maximum count of selectable items. */
    private int maxCount;

    /**
     * Selection is tracked by list membership. ThumbnailBean does not override equals(), so
     * contains() and remove() match the same instance, not an equal path. The list survives
     * setThumbnails(), so it may hold beans from an earlier list.
     */
    private ArrayList<ThumbnailBean> selectedBeans  = new ArrayList<>();
    private ArrayList<ThumbnailBean> thumbnailBeans;

    private LayoutInflater inflater;
    private Context        context;

    // -----------------------------------------------------------------------
    // Callback interfaces
    // -----------------------------------------------------------------------

    public interface OnSelectionChangeListener {
        /**
         * Called whenever an item is toggled.
         *
         * @param thumbnailBean the affected item
         * @param selected      {@code true} if newly selected, {@code false} if deselected
         * @param totalSelected current total selected count
         */
        void onSelectionChanged(ThumbnailBean thumbnailBean, boolean selected, int totalSelected);
    }

    public interface OnItemActionListener {
        /**
         * Called when the camera slot is tapped.
         */
        void onCameraClick();

        /**
         * Called when an image item is tapped (only fires when {@code openOnClick = true}).
         *
         * @param thumbnailBean the tapped item
         * @param position      index in the underlying data list
         */
        void onItemClick(ThumbnailBean thumbnailBean, int position);
    }

    // -----------------------------------------------------------------------
    // ViewHolder
    // -----------------------------------------------------------------------

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView selectView;
        /** Overlay whose alpha reflects the selection state. */
        public ImageView maskView;
        /** "GIF" badge shown only for GIF items. */
        public ImageView gifView;
        public ImageView cameraView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView  = itemView.findViewById(R.id.iv_image);
            selectView = itemView.findViewById(R.id.iv_select);
            maskView   = itemView.findViewById(R.id.iv_masking);
            gifView    = itemView.findViewById(R.id.iv_gif);
            cameraView = itemView.findViewById(R.id.iv_camera);
        }
    }

    // -----------------------------------------------------------------------
    // Construction / binding state
    // -----------------------------------------------------------------------

    public ImageAlbumAdapter(Context context, int maxCount,
                             boolean singleMode, boolean openOnClick) {
        this.context     = context;
        this.inflater    = LayoutInflater.from(context);
        this.maxCount    = maxCount;
        this.singleMode  = singleMode;
        this.openOnClick = openOnClick;
        this.thumbnailBeans = new ArrayList<>();
    }

    // -----------------------------------------------------------------------
    // Adapter overrides
    // -----------------------------------------------------------------------

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_ITEM gets the camera layout.
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.adapter_images_item, parent, false);
            return new ImageViewHolder(view);
        } else {
            // Camera slot uses its own layout.
            View cameraView = inflater.inflate(R.layout.adapter_camera, parent, false);
            return new ImageViewHolder(cameraView);
        }
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // With the camera slot on, adapter position 1 maps to data index 0.
            final ThumbnailBean thumbnailBean = getThumbnailAt(position);

            // Load the thumbnail from its file.
            Glide.with(context)
                    .load(new File(thumbnailBean.getPath()))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.imageView);

            // Reflect cached selection state.
            updateCheckState(holder, selectedBeans.contains(thumbnailBean));

            // Show GIF badge for GIF items.
            holder.gifView.setVisibility(
                    thumbnailBean.isGif() ? View.VISIBLE : View.GONE);

            // Tapping the check icon always toggles selection (ignoring openOnClick).
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(holder, thumbnailBean);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openOnClick) {
                        if (itemActionListener != null) {
                            // The position is read at click time rather than captured at bind
                            // time, so it reflects any moves made since binding.
                            int adapterPos = holder.getAdapterPosition();
                            // Strip the camera-slot offset when computing data position.
                            int dataPos = useCamera ? adapterPos - 1 : adapterPos;
                            itemActionListener.onItemClick(thumbnailBean, dataPos);
                        }
                    } else {
                        toggleSelection(holder, thumbnailBean);
                    }
                }
            });

        } else if (getItemViewType(position) == TYPE_CAMERA) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onCameraClick();
                    }
                }
            });
        }
    }

    /**
     * For example, 10 thumbnails with the camera on gives 11 rows, and a null list with the camera
     * on gives 1.
     */
    @Override
    public int getItemCount() {
        // Reserve an extra slot for the camera item when enabled.
        return useCamera ? getDataCount() + 1 : getDataCount();
    }

    /**
     * Position 0 is the camera only while useCamera is set; otherwise every position is an item.
     */
    @Override
    public int getItemViewType(int position) {
        return (useCamera && position == 0) ? TYPE_CAMERA : TYPE_ITEM;
    }

    // -----------------------------------------------------------------------
    // Public accessors
    // -----------------------------------------------------------------------

    /** Returns the thumbnail at {@code position} accounting for the camera-slot offset. */
    public ThumbnailBean getThumbnail(int position) {
        if (thumbnailBeans == null || thumbnailBeans.isEmpty()) return null;
        // Positions at or below the offset clamp to index 0, so the camera slot (position 0)
        // returns the first thumbnail. With the camera on, position 3 gives index 2. A position
        // past the end throws.
        int index = useCamera ? (position > 0 ? position - 1 : 0) : (position > 0 ? position : 0);
        return thumbnailBeans.get(index);
    }

    /** Returns the backing list. */
    public ArrayList<ThumbnailBean> getThumbnailBeans() {
        // The same list the adapter renders; changes to it need a notify call to show.
        return thumbnailBeans;
    }

    /** Returns the live selection list. Never {@code null}. */
    public ArrayList<ThumbnailBean> getSelectedThumbnails() {
        return selectedBeans;
    }

    // -----------------------------------------------------------------------
    // Data mutation
    // -----------------------------------------------------------------------

    /**
     * Replaces the data list and optionally enables the camera slot.
     *
     * @param thumbnails list of loaded thumbnails
     * @param useCamera  {@code true} to show a camera-capture slot at position 0
     */
    public void setThumbnails(ArrayList<ThumbnailBean> thumbnails, boolean useCamera) {
        // The list is stored as given, and the selection is not cleared here.
        this.thumbnailBeans = thumbnails;
        this.useCamera      = useCamera;
        notifyDataSetChanged();
    }

    /**
     * Restores previously-selected items by matching their file paths.
     *
     * @param selectedPaths list of {@link ThumbnailBean#getPath()} values
     */
    public void restoreSelectedPaths(ArrayList<String> selectedPaths) {
        // Paths are applied in order until the selection is full; the remaining paths are dropped
        // after a single toast. Paths with no matching bean are skipped, and beans already
        // selected are not added twice. No selection listener is called here.
        if (thumbnailBeans == null || selectedPaths == null) return;
        for (String path : selectedPaths) {
            if (isSelectionFull()) {
                ToastUtil.showShortToast("\u975eVip\u7528\u6237\u6700\u591a\u52a0\u5bc65\u4e2a\u8d44\u6e90\uff0c\u5f53\u524d\u5df2\u8fbe\u5230\u6700\u5927\u9650\u5236");
                break;
            }
            for (ThumbnailBean bean : thumbnailBeans) {
                if (path.equals(bean.getPath())) {
                    if (!selectedBeans.contains(bean)) {
                        selectedBeans.add(bean);
                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    // -----------------------------------------------------------------------
    // Listeners
    // -----------------------------------------------------------------------

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    // -----------------------------------------------------------------------
    // Private helpers
    // -----------------------------------------------------------------------

    /** Toggles selection for {@code thumbnailBean}, respecting max-count and single-mode rules. */
    private void toggleSelection(ImageViewHolder holder, ThumbnailBean thumbnailBean) {
        // A tap on a selected item always deselects it, even when the selection is full.
        if (selectedBeans.contains(thumbnailBean)) {
            removeSelected(thumbnailBean);
            updateCheckState(holder, false);
        } else {
            if (singleMode) {
                clearSingleSelection();
                addSelected(thumbnailBean);
                updateCheckState(holder, true);
            } else {
                // A maxCount of zero or less means there is no limit. If the size is already above
                // maxCount, neither branch runs and the tap does nothing.
                if (maxCount <= 0 || selectedBeans.size() < maxCount) {
                    addSelected(thumbnailBean);
                    updateCheckState(holder, true);
                } else if (maxCount > 0 && selectedBeans.size() == maxCount) {
                    // The toast text is chosen by the value of maxCount.
                    if (maxCount == 9) {
                        ToastUtil.showShortToast("\u60a8\u6700\u591a\u53ef\u4ee5\u9009\u62e99\u4e2a\u8d44\u6e90");
                    } else {
                        ToastUtil.showShortToast("\u975eVip\u7528\u6237\u6700\u591a\u52a0\u5bc65\u4e2a\u8d44\u6e90\uff0c\u5f53\u524d\u5df2\u8fbe\u5230\u6700\u5927\u9650\u5236");
                    }
                }
            }
        }
    }

    /** Deselects the previously selected item in single mode before adding a new one. */
    private void clearSingleSelection() {
        // Acts only when exactly one item is selected. The removed item gets no selection-listener
        // callback; only its row is re-bound.
        if (thumbnailBeans != null && selectedBeans.size() == 1) {
            int lastSelected = thumbnailBeans.indexOf(selectedBeans.get(0));
            selectedBeans.clear();
            if (lastSelected != -1) {
                // Re-bind the previously selected view so the checkmark is hidden.
                notifyItemChanged(useCamera ? lastSelected + 1 : lastSelected);
            }
        }
    }

    private ThumbnailBean getThumbnailAt(int position) {
        return thumbnailBeans.get(useCamera ? position - 1 : position);
    }

    private int getDataCount() {
        return thumbnailBeans == null ? 0 : thumbnailBeans.size();
    }

    private boolean isSelectionFull() {
        // In single mode, one selected item counts as full whatever maxCount is.
        if (singleMode && selectedBeans.size() == 1) {
            return true;
        }
        return maxCount > 0 && selectedBeans.size() == maxCount;
    }

    private void addSelected(ThumbnailBean item) {
        // In single mode this check passes because clearSingleSelection() has just emptied the
        // list. Callers update the check icon even when the add is refused here.
        if (isSelectionFull()) {
            ToastUtil.showShortToast("\u975eVip\u7528\u6237\u6700\u591a\u52a0\u5bc65\u4e2a\u8d44\u6e90\uff0c\u5f53\u524d\u5df2\u8fbe\u5230\u6700\u5927\u9650\u5236");
            return;
        }
        selectedBeans.add(item);
        if (selectionListener != null) {
            // totalSelected is the size after the add.
            selectionListener.onSelectionChanged(item, true, selectedBeans.size());
        }
    }

    private void removeSelected(ThumbnailBean item) {
        selectedBeans.remove(item);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(item, false, selectedBeans.size());
        }
    }

    private void updateCheckState(ImageViewHolder holder, boolean checked) {
        if (checked) {
            holder.selectView.setImageResource(R.mipmap.btn_check);
            // The mask alpha is higher for selected items (0.5) than for unselected ones (0.2).
            holder.maskView.setAlpha(0.5f);
        } else {
            holder.selectView.setImageResource(R.mipmap.btn_uncheck);
            holder.maskView.setAlpha(0.2f);
        }
    }
}
