package com.meltenix.vectormm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.bean.NoteBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 笔记列表: 每行显示内容和时间, 编辑模式下显示选择图标.
 * 直接使用调用方传入的列表实例, 调用方改动列表后 notifyDataSetChanged 即可.
 */
public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.ItemHolder> {

    private final ArrayList<NoteBean> notes;
    private final Context context;
    /**
     * The formatter is used only from onBindViewHolder on the main thread, because
     * SimpleDateFormat is not thread-safe. Locale.CHINA affects only symbols; the time zone is the
     * device default.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private OnItemClickListener listener;
    private boolean editMode = false;

    public NoteAdapter(ArrayList<NoteBean> notes, Context context) {
        this.notes = notes;
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 进入或退出编辑模式, 所有行的选择图标随之显示或隐藏.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_note, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        NoteBean note = notes.get(position);
        holder.contentText.setText(note.getContent());
        // getTime is taken as milliseconds since the epoch.
        holder.timeText.setText(dateFormat.format(new Date(note.getTime())));
        // Visibility and icon are both set on every bind, because holders are recycled across rows
        // and across edit-mode changes.
        holder.setSelectVisible(editMode);
        holder.setCheckedIcon(note.isChecked());
        holder.itemView.setOnClickListener(v -> {
            // NO_POSITION occurs when the row has already been removed but its view is still on
            // screen. Such clicks are ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return notes == null ? 0 : notes.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ItemHolder holder, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView contentText;
        final TextView timeText;
        final ImageView selectIcon;

        ItemHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_note_content);
            timeText = itemView.findViewById(R.id.tv_note_time);
            selectIcon = itemView.findViewById(R.id.iv_note_select);
        }

        public void setSelectVisible(boolean visible) {
            selectIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setCheckedIcon(boolean checked) {
            selectIcon.setImageResource(checked ? R.mipmap.note_icon_selected : R.mipmap.note_icon_unselected);
        }
    }
}
