/*
 * Callback that receives a clicked position, an action code and an update flag.
 */
package com.lorretra.xymarket.callbacks;

public interface ClickListener {
    void click (int position, int action , boolean isUpdate);
}
