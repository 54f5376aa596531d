package com.meltenix.vectormm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.core.crypto.DecodeHelper;

import com.bumptech.glide.Glide;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.vectormm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册宫格: 每个相册一格 (封面、名称、条目数、"更多"按钮 it_iv_more), 最后一格是"新建相册"。
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: one cell per folder, then a single trailing "add album" cell.
     */
    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_ADD = 1;

    /**
     * 点击回调; 相册格里点"更多"按钮时 view 是该按钮, 点其他位置时是整格。
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private List<ImageFolder> folders = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemClickListener addClickListener;

    public FolderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAddClickListener(OnItemClickListener listener) {
        this.addClickListener = listener;
    }

    /**
     * 持有传入的列表 (不复制) 并整体刷新。
     */
    public void updateFolders(List<ImageFolder> folders) {
        // A null list becomes an empty one, so getItemCount still yields the add cell.
        this.folders = folders == null ? new ArrayList<>() : folders;
        notifyDataSetChanged();
    }

    public void setFolders(List<ImageFolder> folders) {
        updateFolders(folders);
    }

    @Override
    public int getItemCount() {
        // There is always one extra slot for the add cell, so an empty folder list still shows one
        // item.
        return folders.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell sits at index folders.size(). For example, with 3 folders, positions 0–2
        // are folders and 3 is the add cell.
        return position == folders.size() ? TYPE_ADD : TYPE_FOLDER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            return new AddHolder(inflater.inflate(R.layout.item_folder_add, parent, false));
        }
        return new FolderHolder(inflater.inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddHolder) {
            // The position is read when the click happens rather than captured at bind time,
            // because the bound position goes stale once items shift.
            holder.itemView.setOnClickListener(v -> {
                if (addClickListener != null) {
                    addClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            return;
        }
        FolderHolder folderHolder = (FolderHolder) holder;
        ImageFolder folder = folders.get(position);
        folderHolder.nameView.setText(folder.getName());
        folderHolder.countView.setText(context.getString(R.string.folder_item_count, folder.getCount()));
        showCover(folderHolder.coverView, folder.getFirstThumbnailBean());
        // The whole cell and the more button share one listener, and the receiver tells them apart
        // by the view argument.
        View.OnClickListener click = v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        };
        folderHolder.itemView.setOnClickListener(click);
        folderHolder.moreView.setOnClickListener(click);
    }

    private void showCover(ImageView coverView, ThumbnailBean cover) {
        // The default image is set first, so a recycled holder shows it while decoding or when
        // there is no cover, not the previous folder's cover.
        coverView.setImageResource(R.mipmap.home_def);
        if (cover == null) {
            return;
        }
        DecodeHelper.decodeImage(context, cover, coverView, new DecodeHelper.DecodeCallback() {
            @Override
            public void onDecodeSuccess(EncryptBean bean) {
                // Decoding finishes asynchronously, and Glide.with throws on a destroyed Activity,
                // so a late result is dropped.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                Glide.with(context).load(bean.getTempPath()).into(coverView);
            }

            @Override
            public void onDecodeFailed(String path) {
            }

            @Override
            public void onDecodeStart() {
            }
        });
    }

    /**
     * Holds one folder cell's views, looked up once per holder.
     */
    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView nameView;
        final TextView countView;
        final ImageView moreView;

        FolderHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.it_iv_cover);
            nameView = itemView.findViewById(R.id.it_tv_name);
            countView = itemView.findViewById(R.id.it_tv_count);
            moreView = itemView.findViewById(R.id.it_iv_more);
        }
    }

    static class AddHolder extends RecyclerView.ViewHolder {
        AddHolder(View itemView) {
            super(itemView);
        }
    }
}
