/*
 * Encrypts bytes into blobs of IV followed by cipher text, and decrypts them back; decryptString
 * reverses a Base64 text of such a blob. Each call derives the AES key again from the key text
 * inside cipher. Encrypting and decrypting therefore only need the same text.
 */
package com.prilelin.manlyphotoeditor.background.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS#5) under a key derived from a text (its SHA-256, first 16 bytes). Encrypted
 * data is the random 16-byte IV followed by the cipher text; strings travel as Base64.
 */
public class DataCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // The key is the first 16 bytes of SHA-256 over the UTF-8 text, so it is AES-128 whatever
        // the text's length.
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8)), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        return c;
    }

    public static byte[] encryptBytes(byte[] data, String key) throws Exception {
        byte[] iv = new byte[16];
        // A fresh random IV on every call makes equal inputs encrypt differently. It is stored in
        // front of the output so decryption can read it back.
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
        // Output is the 16 IV bytes, then the padded body. Example: 20 bytes of data pad to 32,
        // giving 48 bytes in all.
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    public static byte[] decryptBytes(byte[] data, String key) throws Exception {
        // Takes the IV from the first 16 bytes and decrypts the rest. Input shorter than 16 bytes,
        // a wrong key or a damaged body throws.
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
    }

    public static String decryptString(String text, String key) {
        try {
            return new String(decryptBytes(Base64.decode(text, Base64.DEFAULT), key), UTF8);
        } catch (Exception e) {
            // Any failure, from bad Base64 to a padding error, returns null.
            return null;
        }
    }
}
