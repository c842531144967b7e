/*
 * A new MessageDigest is made on every call, so instances share no state and separate threads may
 * use one MD5 object. A null inbuf throws NullPointerException at getBytes.
 */
package com.valnevel.mlily3.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes, as 32 lower-case hex digits.
 */
public class MD5 {

    public String getMD5ofStr(String inbuf) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(inbuf.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF keeps negative bytes from sign-extending, so byte -1 prints as
                // "ff" and not as a long run of f's.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
