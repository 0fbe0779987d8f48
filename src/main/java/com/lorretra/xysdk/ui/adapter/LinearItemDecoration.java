package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mOrientation;
    private boolean marginBottomZero = false;

    public LinearItemDecoration(Context context, int space, int orientation) {
        mSpace = space;
        mOrientation = orientation;
    }
    public LinearItemDecoration(Context context, int space, int orientation, boolean bottomZero) {
        mSpace = space;
        mOrientation = orientation;
        marginBottomZero = bottomZero;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int pos = parent.getChildAdapterPosition(view);
        final int count = parent.getAdapter().getItemCount();

        // VERTICAL: each item gets half the space above and
        // below, and the last item gets double below: space 10 gives 5/5, and the last item gets
        // 5/20.
        if (RecyclerView.VERTICAL == mOrientation) {
            outRect.top = mSpace / 2;
            outRect.bottom = mSpace / 2;
            if (pos == count - 1) {
                outRect.bottom = mSpace * 2;
            }
        } else {
            // Other orientations space every item except the last, and HORIZONTAL spaces on the
            // right only. marginBottomZero applies only in this branch.
            if (pos != count - 1) {
                if (mOrientation == RecyclerView.HORIZONTAL) {
                    outRect.right = mSpace;
                } else {
                    outRect.top = mSpace / 2;
                    outRect.bottom = mSpace / 2;
                }
            }
            if (marginBottomZero) {
                outRect.bottom = 0;
            }
        }
    }
}
