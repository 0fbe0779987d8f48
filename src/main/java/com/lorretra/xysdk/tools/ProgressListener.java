/*
 * Callback reporting a status plus speed, downloaded size and total size.
 */
package com.lorretra.xysdk.tools;

public interface ProgressListener {
    public void listener(int status,long speed, long downloadedSize, long totalSize);
}
