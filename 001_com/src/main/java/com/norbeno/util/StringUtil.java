package com.norbeno.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.Base64;

/**
 * Text helpers, the password hash and the program's reversible encoding.
 */
public class StringUtil {

    /**
     * Repeated over the data: byte 8 uses key byte 0 again.
     */
    private static final byte[] MELDEVEL_KEY = "meldevel".getBytes(StandardCharsets.UTF_8);

    /** null becomes "". */
    public static String fix(String str) {
        return str == null ? "" : str;
    }

    /** The default when the value is null or empty. */
    public static String evl(String str, String strDefault) {
        return str == null || str.isEmpty() ? strDefault : str;
    }

    public static String removeLastChar(String str) {
        // null gives "", "" stays "", and "abc" gives "ab".
        return str == null || str.isEmpty() ? fix(str) : str.substring(0, str.length() - 1);
    }

    /** Drops the Vietnamese marks and lower-cases, so "Quản Trị" and "QUAN TRI" compare equal. */
    public static String removeSign(String str) {
        // NFD splits each accented letter into its base letter and marks, and the regex removes
        // the marks. đ has no such split, hence the replace.
        String strPlain = Normalizer.normalize(fix(str), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return strPlain.replace('đ', 'd').replace('Đ', 'D').toLowerCase();
    }

    /** True for a whole number such as "12" or "-3". */
    public static boolean isNumberString(String str) {
        return str != null && str.matches("-?\\d+");
    }

    /** The digest of the text with the named algorithm ("SHA" is SHA-1), in lower-case hex. */
    public static String encrypt(String str, String strAlgorithm) throws Exception {
        // An unknown algorithm name throws NoSuchAlgorithmException.
        byte[] digest = MessageDigest.getInstance(strAlgorithm).digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x pads, so every byte is two characters: a SHA-1 digest gives 40.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String base64Encoder(String str) {
        return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String base64Decoder(String str) {
        return new String(Base64.getDecoder().decode(str), StandardCharsets.UTF_8);
    }

    /** Reversible encoding of a stored secret; meldevelDecoder gives the text back. */
    public static String meldevelEncoder(String str) {
        return Base64.getEncoder().encodeToString(mask(fix(str).getBytes(StandardCharsets.UTF_8)));
    }

    public static String meldevelDecoder(String str) {
        return new String(mask(Base64.getDecoder().decode(fix(str))), StandardCharsets.UTF_8);
    }

    /**
     * XOR in place. Applying it twice gives the bytes back, so both the encoder and the decoder
     * use it.
     */
    private static byte[] mask(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= MELDEVEL_KEY[i % MELDEVEL_KEY.length];
        }
        return data;
    }
}
