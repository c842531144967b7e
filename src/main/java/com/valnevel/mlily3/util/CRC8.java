package com.valnevel.mlily3.util;

/**
 * CRC-8 (polynomial x^8 + x^5 + x^4 + 1, reflected, initial value 0) over the JSON body of a BLE
 * frame; the result travels in the frame header.
 */
public class CRC8 {

    public static byte calcCheck(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return (byte) crc;
    }
}
