/*
 * Callback for an item click that passes the clicked view, the item and its position.
 */
package com.lorretra.xymarket.mobile.ui.listener;

import android.view.View;

public interface OnRvItemClickListener<T> {
    public void onRvItemClick(View view, T t, int pos);
}
