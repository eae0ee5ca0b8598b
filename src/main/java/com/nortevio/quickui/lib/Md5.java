package com.nortevio.quickui.lib;

import java.security.MessageDigest;

public class Md5 {

    /**
     * The MD5 of the UTF-8 text as 32 lower-case hex digits; null on failure.
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
