package com.lornelia.dlbaselib.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The three kinds of coding used between the app and its servers:
 * <ul>
 * <li>digest: {@link #encrypt(String)} = lower-case hex MD5 of the UTF-8 text; it makes the
 * "auth" field of a request from SignUtil.sign(params). One-way.</li>
 * <li>encryption under a named key ("officalNetworkSecret", "type_drive_secret"):
 * {@link #encrypt(String, String)} / {@link #decrypt(String, String)} use AES/CBC/PKCS5Padding
 * with key = MD5(UTF-8 key name) and IV = MD5(UTF-8 (key name + "#iv")), text as UTF-8, result
 * in standard Base64 without line breaks. {@link #encrypt(Map, String)} sends a whole request as
 * one form field "data" = encrypt(JSON object of the map); the reply comes back the same way as
 * {"data": ...}.</li>
 * <li>encoding: {@link #encode(String)} = URL-safe Base64 (no line breaks) of the UTF-8 text,
 * for values the server reads back (param_pub, partner token).</li>
 * </ul>
 */
public class CryptoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /** Form field that carries an encrypted request. */
    public static final String FIELD_DATA = "data";

    private CryptoUtil() {
    }

    /** Hex MD5 of the text ("" for null): the request signature. */
    public static String encrypt(String text) {
        return toHex(md5(text == null ? new byte[0] : text.getBytes(UTF_8)));
    }

    /** Encrypts text under the named key; null when text is null or encryption fails. */
    public static String encrypt(String text, String keyName) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, keyName);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts a whole request: the result holds the one field "data", the encrypted JSON object
     * of params.
     */
    public static Map<String, String> encrypt(Map<String, String> params, String keyName) {
        Map<String, String> result = new HashMap<>(1);
        String json = JsonUtil.toJson(params == null ? new HashMap<String, String>() : params);
        String data = encrypt(json, keyName);
        result.put(FIELD_DATA, data == null ? "" : data);
        return result;
    }

    /** Reverses encrypt(String, String); null when the text is empty or does not decrypt. */
    public static String decrypt(String encrypted, String keyName) {
        if (TextUtils.isEmpty(encrypted)) {
            return null;
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, keyName);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** URL-safe Base64 of the UTF-8 text ("" for null). */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static Cipher cipher(int mode, String keyName) throws Exception {
        String name = keyName == null ? "" : keyName;
        SecretKeySpec key = new SecretKeySpec(md5(name.getBytes(UTF_8)), "AES");
        IvParameterSpec iv = new IvParameterSpec(md5((name + "#iv").getBytes(UTF_8)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, iv);
        return cipher;
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
