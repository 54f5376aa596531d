/*
 * Lists image folders with a name, an image count and a cover loaded by Glide from each folder's
 * first thumbnail, and marks one selected row. Tapping a row makes it the selected one, redraws
 * the list and passes that folder to FolderSelectListener.
 */
package com.meltenix.imagepicker.adapter.album;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Folder list Adapter
 */

public class FolderAlbumAdapter extends RecyclerView.Adapter<FolderAlbumAdapter.FolderViewHolder> {

    private static final String TAG = "FolderAlbumAdapter";

    /**
     * Image folder list
     */
    private ArrayList<ImageFolder> folders;
    /**
     * Record the current selected image folder location
     */
    private int selectedPosition = 0;

    private LayoutInflater inflater;
    private FolderSelectListener listener;
    private Context context;

    /**
     * The folders list is kept as passed and may be null, which getItemCount reports as zero; the
     * first folder starts out selected.
     */
    public FolderAlbumAdapter(Context context, ArrayList<ImageFolder> folders) {
        super();
        this.context = context;
        this.folders = folders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final ImageFolder folder = folders.get(position);
        Log.e(TAG, "path :" + folder.getDir());
        holder.nameText.setText(folder.getName());
        // Only the row at selectedPosition shows the check icon, so each redraw moves the mark.
        holder.checkBox.setVisibility((selectedPosition == position) ?
                View.VISIBLE : View.GONE);
        holder.countText.setText(folder.getCount() + "张");
        ThumbnailBean thumbnailBean = folder.getFirstThumbnailBean();
        // Without a first thumbnail the count reads zero and the image is cleared, so a recycled
        // row does not keep another folder's cover.
        if (thumbnailBean != null) {
            holder.countText.setText(folder.getCount() + "张");
            Glide.with(context)
                    .load(new File(thumbnailBean.getPath()))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.imageView);
        } else {
            holder.countText.setText("0张");
            holder.imageView.setImageBitmap(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at tap time, and the whole list is redrawn
                // so the old row loses its check and the new one gains it; the folder passed on is
                // the one bound to this row.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFolderSelected(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public interface FolderSelectListener {
        void onFolderSelected(ImageFolder imageFolder);
    }

    public void setOnFolderSelectListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView checkBox;
        public TextView nameText;
        public TextView countText;


        public FolderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            checkBox = itemView.findViewById(R.id.iv_select);
            nameText = itemView.findViewById(R.id.tv_folder_name);
            countText = itemView.findViewById(R.id.tv_folder_size);
        }
    }
}
