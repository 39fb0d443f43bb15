/*
 * Hashes a string's bytes, encoded in the platform default charset, with MD5 and renders the 16
 * digest bytes through bytesToHex; if MD5 is unavailable, the input comes back unchanged. A null
 * content throws NullPointerException at getBytes.
 */
package com.veltadex.fanta.common.util;

import com.veltadex.fanta.common.DebugLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String content) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes());
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            DebugLog.debugTag("Exception", e.getMessage());
            return content;
        }
        return bytesToHex(digest);
    }

    // 逐字节拼接有符号的十进制值
    private static String bytesToHex(byte[] md5Bytes) {
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            hexValue.append(md5Bytes[i]);
        }
        return hexValue.toString();
    }


}
