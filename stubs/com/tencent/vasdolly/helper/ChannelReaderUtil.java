/*
 * Stand-in for VasDolly's ChannelReaderUtil (the VasDolly library is not here). It reads the channel that the
 * packaging step writes into the APK Signing Block of the installed APK (V2 channel block); null when the APK
 * carries none.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.util.Log;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ChannelReaderUtil {
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;

    /**
     * Only the V2 channel block in the APK Signing Block is read here; VasDolly's own getChannel
     * also falls back to a V1 channel in the ZIP comment, which this stub never checks.
     */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long len = apk.length();
            int tail = (int) Math.min(len, 0xffff + 22);
            ByteBuffer end = read(apk, len - tail, tail);
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) != 0x06054b50) {
                    continue;
                }
                long cdOffset = end.getInt(i + 16) & 0xffffffffL;
                ByteBuffer footer = read(apk, cdOffset - 24, 24);
                if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
                    return null;
                }
                long size = footer.getLong(0);
                ByteBuffer pairs = read(apk, cdOffset - size, (int) size - 24);
                while (pairs.remaining() >= 12) {
                    long pairLen = pairs.getLong();
                    int id = pairs.getInt();
                    byte[] value = new byte[(int) pairLen - 4];
                    pairs.get(value);
                    if (id == CHANNEL_BLOCK_ID) {
                        return new String(value, StandardCharsets.UTF_8);
                    }
                }
                return null;
            }
        } catch (Exception e) {
            Log.d("ChannelReaderUtil", "no channel: " + e);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile f, long pos, int n) throws Exception {
        byte[] b = new byte[n];
        f.seek(pos);
        f.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
