/*
 * Callback that receives a package name when that app changes.
 */
package com.lorretra.xymarket.callbacks;

public interface AppChangeListener {
    void appChanged (String packageName);
}
