/*
 * Rotates each byte's bits left by n into a new array of the same length, with the bits pushed out
 * of the top wrapping to the bottom; for example, 0x81 rotated by 1 gives 0x03.
 */
package com.xiaomi.utils;

public class BitRotator {

    public static byte[] rotateBytes(byte[] input, int n) {
        byte[] result = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            result[i] = rotateByte(input[i], n);
        }
        return result;
    }

    public static byte rotateByte(byte b, int n) {
        int originValue = (int) (b & 0xFF);
        return (byte) ((originValue << n) | (originValue >>> (8 - n)));
    }

}
