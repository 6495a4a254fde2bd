package com.sf.network.security;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding of UTF-8 text, ciphertext as Base64. The key text (from
 * KeyAgreement.getAESPasswordAndSalt) is Base64 of 32 bytes: the first 16 are the AES-128 key,
 * the last 16 the IV.
 */
public class AESCryption {

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public AESCryption(String key) {
        byte[] bytes = Base64.decode(key, Base64.DEFAULT);
        this.key = new SecretKeySpec(Arrays.copyOfRange(bytes, 0, 16), "AES");
        this.iv = new IvParameterSpec(Arrays.copyOfRange(bytes, 16, 32));
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }
}
