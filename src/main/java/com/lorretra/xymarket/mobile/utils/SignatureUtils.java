/*
 * Inspects and tags APK files. One method checks whether the APK verifies under signature scheme
 * v2. One stores a channel name as a raw value through ChannelWriter under CHANNEL_KEY_ID. Another
 * records the channel as the name of an empty, uncompressed zip entry under META-INF.
 */
package com.lorretra.xymarket.mobile.utils;

import com.android.apksig.ApkVerifier;
import com.baidu.appwalle.ChannelWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionMethod;

public class SignatureUtils {

    /**
     * Passed as the ID with every raw channel write in writeChannel.
     */
    public static final int CHANNEL_KEY_ID = 20240701;

    /**
     * Checks whether the target APK supports the APK Signature Scheme v2 signing scheme.
     */
    public static boolean isApkSupportV2Sign(String apkPath) {
        try {
            ApkVerifier.Result result = new ApkVerifier.Builder(new File(apkPath)).build().verify();
            return result.isVerifiedUsingV2Scheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Failures are only printed, so the caller cannot tell whether the channel was written.
     */
    public static void writeChannel(String apkFilePath, String channelName) {
        try {
            ChannelWriter.putRaw(new File(apkFilePath), channelName, CHANNEL_KEY_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The channel lives only in the entry name, so channel "abc" adds an empty entry
     * META-INF/channel_abc. A ZipException is rethrown as IOException, and the temporary file is
     * deleted whether or not the add succeeds.
     */
    public static void writeChannelFileV1(String path, String channelName) throws IOException {
        File file = new File(path);

        String channelDir = "META-INF/channel_";

        String channelFile = channelDir + channelName;

        ZipFile zipFile = new ZipFile(file);
        File emptyFile = createEmptyTempFile();

        try {
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(CompressionMethod.STORE);
            parameters.setFileNameInZip(channelFile);
            zipFile.addFile(emptyFile, parameters);
        } catch (ZipException e) {
            throw new IOException("Zip4j inject channel failed", e);
        } finally {
            emptyFile.delete();
        }
    }


    private static File createEmptyTempFile() throws IOException {
        File tempFile = File.createTempFile("channel_empty", ".tmp");
        new FileOutputStream(tempFile).close(); // 创建一个空文件
        return tempFile;
    }
}
