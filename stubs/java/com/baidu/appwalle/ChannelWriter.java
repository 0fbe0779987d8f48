package com.baidu.appwalle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the "appwalle" APK channel writer, which no registry here serves. It puts the
 * value, UTF-8, under the id into the APK Signing Block (replacing a pair with that id) and moves
 * the central directory and its offset after the grown block. Signature scheme v2/v3 covers
 * neither the extra pairs nor that offset, so the APK stays validly signed.
 * {@link ChannelReader#getById} reads the pair back. An APK without a signing block (v1-only
 * signed) throws an IOException.
 */
public final class ChannelWriter {

    private ChannelWriter() {
    }

    public static void putRaw(File apkFile, String value, int id) throws IOException {
        Map<Integer, byte[]> pairs = ChannelReader.readPairs(apkFile);
        if (pairs == null) {
            throw new IOException("no APK Signing Block in " + apkFile);
        }
        pairs.put(id, value.getBytes(StandardCharsets.UTF_8));

        int pairsLength = 0;
        for (byte[] pairValue : pairs.values()) {
            pairsLength += 8 + 4 + pairValue.length;
        }
        // The size fields count the block without the leading size field itself.
        long size = pairsLength + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size);
        for (Map.Entry<Integer, byte[]> pair : pairs.entrySet()) {
            block.putLong(4 + pair.getValue().length);
            block.putInt(pair.getKey());
            block.put(pair.getValue());
        }
        block.putLong(size);
        block.putLong(ChannelReader.MAGIC_LO);
        block.putLong(ChannelReader.MAGIC_HI);

        try (RandomAccessFile file = new RandomAccessFile(apkFile, "rw")) {
            ChannelReader.Layout layout = ChannelReader.Layout.of(file);
            // The central directory and the end record follow the new block unchanged, except
            // for the central directory's offset in the end record.
            ByteBuffer tail = ChannelReader.read(file, layout.centralDirOffset, (int) (file.length() - layout.centralDirOffset));
            long newCentralDirOffset = layout.blockStart + block.capacity();
            tail.putInt((int) (layout.eocdOffset - layout.centralDirOffset) + 16, (int) newCentralDirOffset);
            file.seek(layout.blockStart);
            file.write(block.array());
            file.write(tail.array());
            file.setLength(newCentralDirOffset + tail.capacity());
        }
    }
}
