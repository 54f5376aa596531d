// Stand-in for the com.choice.recyclerview module: item spacing for lists and grids.
package com.choice.recyclerview.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space around every item: half the horizontal space on the left and right, half the
 * vertical space above and below, so neighbours end up a full space apart. Both values are in dp.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpaceDp;
    private final int verticalSpaceDp;

    public SpaceItemDecoration(int horizontalSpaceDp, int verticalSpaceDp) {
        this.horizontalSpaceDp = horizontalSpaceDp;
        this.verticalSpaceDp = verticalSpaceDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        int h = Math.round(horizontalSpaceDp * density / 2);
        int v = Math.round(verticalSpaceDp * density / 2);
        outRect.set(h, v, h, v);
    }
}
