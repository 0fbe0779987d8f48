/*
 * Sets spacing between the items of a RecyclerView laid out as a grid. The constructors fix a
 * horizontal and a vertical gap in pixels, and getItemOffsets turns them into insets from each
 * item's column and row. Horizontal gaps are split between neighbouring items so the outer edges
 * stay flush, and each row after the first gets the vertical gap on top.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private int mVSpace = 0;
    private int mHSpace = 0;

    /**
     * The context goes unused here; both gaps are a raw 12 pixels rather than a dimension
     * resource.
     */
    public CommonItemDecoration(Context context){
        mHSpace = mVSpace=12;
    }

    /**
     * A spaceId of 0 or less leaves both gaps at 0.
     */
    public CommonItemDecoration(Context context, int spaceId){
        if(spaceId>0) {
            mVSpace = mHSpace = context.getResources().getDimensionPixelSize(spaceId);
        }
    }

    public CommonItemDecoration(Context context, int hSpaceId, int vSpaceId){
        mHSpace = hSpaceId>0?context.getResources().getDimensionPixelSize(hSpaceId):0;
        mVSpace = vSpaceId>0?context.getResources().getDimensionPixelSize(vSpaceId):0;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Layout managers other than GridLayoutManager yield -1, and such items get no offsets.
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        if (spanCount < 0 || childCount == 0) {
            return;
        }
        //left right
        if (spanCount == 1) {
            outRect.left = 0;
            outRect.right = 0;
        } else if(spanCount==2){//单独处理双列

            // Each side takes half the gap, so with mHSpace 12 the left item's right 6 and the
            // right item's left 6 form a 12-pixel gap while the outer edges get none.
            if(position%spanCount==0){//left
                outRect.left = 0;
                outRect.right=  (int) (mHSpace * 0.5);
            }else{
                outRect.left =(int) (mHSpace * 0.5);
                outRect.right = 0;
            }
        }else if(spanCount==3){//单独处理三列布局

            // The column comes from the position alone, which holds only while every item takes
            // exactly one span.
            int v_column= position%spanCount;
            if(v_column==0){
                outRect.left=0;
                outRect.right=  (int) (mHSpace * 0.5);
            }else if(v_column==1){

                outRect.left=  (int) (mHSpace * 0.5);
                outRect.right=  (int) (mHSpace * 0.5);
            } else{
                outRect.left=  (int) (mHSpace * 0.5);

                outRect.right=0;
            }

        } else {
            // 其余列数
            int column = position % spanCount; // 项目的列数
            // Each item gives up the same total width: with 4 columns and mHSpace 12, columns 0 to
            // 3 get left 0, 3, 6, 9 and right 9, 6, 3, 0, and every inner gap adds up to 12.
            outRect.left = mHSpace * column / spanCount; // mSpan * (列数 / mSpan)
            outRect.right = mHSpace - (column + 1) * mHSpace / spanCount; // mSpan - mSpan * [(列数 + 1) / mSpan]
        }

        //top bottom
        if(isFirstRow(position,spanCount)){
            outRect.top = 0;
        }else{
            outRect.top = mVSpace;
        }
        outRect.bottom = 0;
    }

    /**
     * Rows are counted by rounding up: 7 items in 3 columns make 3 rows, and position 6 falls in
     * row 3, so it counts as the last row.
     */
    private boolean isLastRow(int pos, int colum,int count){
        int row = count/colum;
        int d = count%colum;
        int totalLine = (d!=0?row+1:row);
        int row2 = (pos+1)/colum;
        int d2 = (pos+1)%colum;
        int curLine = d2==0?row2:row2+1;
        return totalLine==curLine;
    }

    private int getSpanCount(RecyclerView parent){
        if(parent.getLayoutManager() instanceof GridLayoutManager){
            return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        return -1;
    }

    //判断指定位置 pos 是否会露出空白区域
    private boolean isBottomEmpty(int pos, int column, int count) {
        // True when no item exists a full row below pos; with 7 items and 3 columns that is
        // positions 4 to 6.
        return count < (pos + 1 + column);
    }

    private boolean isFirstRow(int position,int column){
        // A position is in the first row while it is below the column count, so 0 to 2 with 3
        // columns.
        return position+1<= column;
    }
}
