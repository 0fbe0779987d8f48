package com.lorretra.xymarket.downloader;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The id of a task is the MD5 of its url, in hex.
 */
public class MD5DownloadTaskIDCreator implements DownloadTaskIDCreator {

    @Override
    public String createId(DownloadTask task) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(task.getUrl().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
