/*
 * Packs 16-bit values into bytes in a chosen or the platform's native byte order, and formats a
 * kilobyte count as megabytes with one decimal. shortArrayToBytes calls shortToBytes for each
 * element, so the whole array follows ByteOrder.nativeOrder().
 */
package com.veltadex.fanta.common.util;

import java.nio.ByteOrder;
import java.text.DecimalFormat;

public class ByteUtils {

    /**
     * 将 short 转换为 byte 数组，bigEndian 为 true 时按大端，否则按小端
     */
    public static byte[] toBytes(
            short value,
            boolean bigEndian) {
        byte[] buf = new byte[2];
        if (bigEndian) {
            // The low byte goes into the last slot first: 0x1234 yields {0x12, 0x34} here and
            // {0x34, 0x12} from the loop below.
            for (int i = buf.length - 1; i >= 0; i--) {
                buf[i] = (byte) (value & (short) 0xff);
                value >>= 8;
            }
        } else {
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) (value & (short) 0xff);
                value >>= 8;
            }
        }
        return buf;
    }

    /**
     * 本机硬件平台是否为大端字节序
     */
    public static boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    /**
     * 按本机字节序将 short 转换为 byte[]
     *
     * @param value 传入的short
     */
    public static byte[] shortToBytes(short value) {
        return toBytes(value, isBigEndian());
    }

    /**
     * 将short[]数组转换为byte[]数组
     *
     * @param array 传入的short数据
     * @return 返回新数据
     */
    public static byte[] shortArrayToBytes(short[] array) {
        int bytesLen = array.length * 2;
        byte[] bytes = new byte[bytesLen];
        byte[] buf;
        for (int i = 0; i < array.length; i++) {
            buf = shortToBytes(array[i]);
            // Element i occupies bytes 2i and 2i+1; a null array throws at array.length before
            // anything is allocated.
            System.arraycopy(buf, 0, bytes, i * 2, 2);
        }
        return bytes;
    }

    public static String formatSize(int speedInKB) {
        StringBuffer speed = new StringBuffer();
        DecimalFormat df = new DecimalFormat("##0.0");
        // 1536 gives 1536 / 1024 = 1.5, printed "1.5MB"; zero is special-cased to "0MB" with no
        // decimal, while 30 still prints "0.0MB".
        if (speedInKB != 0) {
            speed.append(df.format(speedInKB / 1024D));
            speed.append("MB");
        } else {
            speed.append("0MB");
        }
        return speed.toString();
    }
}
