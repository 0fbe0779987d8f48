package com.lorretra.xysdk.tools;

public interface ProgressListener {
    /**
     * Callback for transfer progress; all four values are whatever the caller passes.
     */
    public void listener(int current,long bytesRead, long contentLength, long speed);
}
