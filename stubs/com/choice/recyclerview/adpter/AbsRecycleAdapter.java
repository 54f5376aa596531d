// Stand-in for the com.choice.recyclerview module (a RecyclerView "choice" adapter library; the
// package name "adpter" is as the app imports it): a working base adapter that holds the item list,
// a choice mode and the selected positions, and reports item clicks.
package com.choice.recyclerview.adpter;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T. In {@link #CHOICE_MODE_SINGLE} a click selects the clicked item and
 * clears the others; in {@link #CHOICE_MODE_NONE} clicks only reach the listener.
 */
public abstract class AbsRecycleAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;

    protected List<T> data = new ArrayList<>();
    private int choiceMode = CHOICE_MODE_NONE;
    private final SparseBooleanArray selected = new SparseBooleanArray();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Shows the given list (kept, not copied); null shows nothing.
     */
    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Marks a position selected or not; in single mode selecting one clears the rest. A position
     * with no item yet is remembered and shown once the item exists.
     */
    public void setSelected(int position, boolean isSelected) {
        if (choiceMode == CHOICE_MODE_NONE) {
            return;
        }
        if (isSelected && choiceMode == CHOICE_MODE_SINGLE) {
            selected.clear();
        }
        if (isSelected) {
            selected.put(position, true);
        } else {
            selected.delete(position);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return selected.get(position, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        boolean isSelected = isSelected(position);
        holder.itemView.setSelected(isSelected);
        onBindItem(holder, data.get(position), isSelected);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (choiceMode == CHOICE_MODE_SINGLE) {
                setSelected(pos, true);
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(pos, v);
            }
        });
    }

    /**
     * Fills the item view; the view's selected state is already set.
     */
    protected abstract void onBindItem(VH holder, T item, boolean isSelected);
}
