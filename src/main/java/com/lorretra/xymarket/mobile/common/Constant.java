/*
 * Holds the string type codes that are matched against a server-supplied type, a nested set of
 * download state numbers, and one mutable static slot for game tag data.
 */
package com.lorretra.xymarket.mobile.common;

import com.lorretra.xymarket.mobile.data.bean.GameTagsBean;

public class Constant
{
    public static class DownloadStatus
    {
        public static final int DOWNLOADING = 1;
        public static final int PAUSED = 2;

        public static final int COMPLETED = 0;
    }

    public static final String TYPE_SDK = "sdk";
    public static final String TYPE_SDK_OUT = "sdkLogout";
    public static final String TYPE_DETAIL = "detail";
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_ACTIVITY_EX = "activityEx";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_DRAW = "draw";
    /**
     * It is static and not final, so any code may replace it, and it stays null until something
     * assigns it.
     */
    public static GameTagsBean gameTagsBean;
}
