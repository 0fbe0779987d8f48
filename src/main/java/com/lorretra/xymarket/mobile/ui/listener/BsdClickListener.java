/*
 * Callback for a click that carries a position, a typed item and a type code.
 */
package com.lorretra.xymarket.mobile.ui.listener;

public interface BsdClickListener<T> {
    public void bsdClick(int pos, T t, int type);
}
