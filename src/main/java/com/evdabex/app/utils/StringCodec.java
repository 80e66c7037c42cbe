/*
 * Encodes a string to UTF-8 bytes, optionally XORs them with a repeating key, and writes them as
 * Base64 under fixed flags. decode trims the text and turns the Base64 back into a UTF-8 string.
 */
package com.evdabex.app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The wire encoding of the server's bodies and of the device stamp: UTF-8, optionally XORed with a
 * key, in URL-safe Base64 without padding or line breaks.
 */
public final class StringCodec {
    /**
     * Shared by encode and decode, so text produced by encode is read back with the same alphabet
     * and no padding.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private StringCodec() {
    }

    public static String encode(String text) {
        return encode(text, "");
    }

    public static String encode(String text, String key) {
        return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key), FLAGS);
    }

    public static String decode(String text) {
        // trim() drops surrounding whitespace, such as a trailing newline, before decoding.
        return new String(Base64.decode(text.trim(), FLAGS), StandardCharsets.UTF_8);
    }

    /**
     * Key byte i mod key length is applied to data byte i: with a 3-byte key, data byte 4 uses key
     * byte 1. The array is changed in place.
     */
    private static byte[] xor(byte[] data, String key) {
        // With no key the bytes pass through untouched, so encode(text) is plain Base64.
        if (key == null || key.isEmpty()) {
            return data;
        }
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        return data;
    }
}
