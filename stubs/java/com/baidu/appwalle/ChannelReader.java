package com.baidu.appwalle;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the "appwalle" APK channel reader, which no registry here serves. It reads an
 * id-value pair from the APK Signing Block of the app's own installed APK (the block that
 * signature scheme v2/v3 puts before the ZIP central directory, whose extra pairs the signature
 * does not cover), as {@link ChannelWriter#putRaw} writes it. An APK without a signing block or
 * without the id, or one that can't be read, gives no channel (null).
 */
public final class ChannelReader {

    /** "APK Sig Block 42", the magic that ends an APK Signing Block, as two little-endian longs. */
    static final long MAGIC_LO = 0x20676953204b5041L;
    static final long MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;

    private ChannelReader() {
    }

    public static String getById(Context context, int id) {
        try {
            Map<Integer, byte[]> pairs = readPairs(new File(context.getApplicationInfo().sourceDir));
            byte[] value = pairs == null ? null : pairs.get(id);
            return value == null ? null : new String(value, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The id-value pairs of the APK's signing block in file order, or null when it has none.
     */
    static Map<Integer, byte[]> readPairs(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            Layout layout = Layout.of(file);
            if (layout == null) {
                return null;
            }
            ByteBuffer pairs = read(file, layout.blockStart + 8, (int) (layout.centralDirOffset - 24 - layout.blockStart - 8));
            Map<Integer, byte[]> result = new LinkedHashMap<>();
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    throw new IOException("bad pair length in APK Signing Block");
                }
                int pairId = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                result.put(pairId, value);
            }
            return result;
        }
    }

    static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Where the signing block, the central directory and the end-of-central-directory record lie.
     */
    static final class Layout {
        long blockStart;
        long centralDirOffset;
        long eocdOffset;

        /** Null when the file carries no APK Signing Block; throws when it is no ZIP file. */
        static Layout of(RandomAccessFile file) throws IOException {
            long fileLength = file.length();
            if (fileLength < EOCD_MIN_SIZE) {
                throw new IOException("not a ZIP file");
            }
            Layout layout = new Layout();
            layout.eocdOffset = -1;
            // The record ends the file, after a comment of at most 65535 bytes.
            int maxComment = (int) Math.min(0xffff, fileLength - EOCD_MIN_SIZE);
            ByteBuffer tail = read(file, fileLength - EOCD_MIN_SIZE - maxComment, EOCD_MIN_SIZE + maxComment);
            for (int comment = 0; comment <= maxComment; comment++) {
                int pos = maxComment - comment;
                if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == comment) {
                    layout.eocdOffset = fileLength - EOCD_MIN_SIZE - comment;
                    layout.centralDirOffset = tail.getInt(pos + 16) & 0xffffffffL;
                    break;
                }
            }
            if (layout.eocdOffset < 0) {
                throw new IOException("no ZIP end of central directory");
            }
            if (layout.centralDirOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(file, layout.centralDirOffset - 24, 24);
            if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
                return null;
            }
            long size = footer.getLong(0);
            layout.blockStart = layout.centralDirOffset - size - 8;
            if (size < 24 || layout.blockStart < 0 || read(file, layout.blockStart, 8).getLong(0) != size) {
                throw new IOException("bad APK Signing Block size");
            }
            return layout;
        }
    }
}
