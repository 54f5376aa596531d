// Stand-in for the com.choice.recyclerview module: the grid adapter of the VIP purchase screen.
package com.choice.recyclerview.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.vip.list.model.item.VipItem;

import com.choice.recyclerview.adpter.AbsRecycleAdapter;
import com.meltenix.vectormm.R;

/**
 * Shows each VipItem as a card with its title, price and struck-through original price; the
 * selected card is highlighted (layout item_zhifu_brand, background selector on the selected state).
 */
public class ZhifuBrandAdapter extends AbsRecycleAdapter<VipItem, ZhifuBrandAdapter.Holder> {

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhifu_brand, parent, false);
        return new Holder(view);
    }

    @Override
    protected void onBindItem(Holder holder, VipItem item, boolean isSelected) {
        holder.title.setText(item.getTitle());
        holder.price.setText("¥" + item.getPrice());
        if (TextUtils.isEmpty(item.getOriPrice())) {
            holder.oriPrice.setVisibility(View.GONE);
        } else {
            holder.oriPrice.setVisibility(View.VISIBLE);
            holder.oriPrice.setText("¥" + item.getOriPrice());
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final TextView oriPrice;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.zb_tv_title);
            price = itemView.findViewById(R.id.zb_tv_price);
            oriPrice = itemView.findViewById(R.id.zb_tv_ori_price);
            oriPrice.setPaintFlags(oriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
