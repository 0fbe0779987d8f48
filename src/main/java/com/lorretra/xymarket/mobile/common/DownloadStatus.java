/*
 * Integer states for an app's download or install button. These numbers differ from
 * Constant.DownloadStatus, where 1 means DOWNLOADING rather than DOWNLOAD_STATUS.
 */
package com.lorretra.xymarket.mobile.common;

public class DownloadStatus
{
    public static final int DOWNLOADING_STATUS = 3;
    public static final int DOWNLOAD_STATUS = 1;
    public static final int WAIT_STATUS = 2;
    public static final int PAUSE_STATUS = 4;
    public static final int INSTALLING_STATUS = 5;

    public static final int UNKNOWN_STATUS = -1;

    public static final int OPEN_STATUS = 6;

    public static final int UPDATE_STATUS = 7;

    public static final int INSTALL_STATUS = 8;

}
