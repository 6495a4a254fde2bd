package com.sf.network.security;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import com.sf.network.security.dependence.KeyAgreement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The push key exchange: the server, with its own EC key pair, derives from the client's public key the same AES key
 * that the client derives from the server's, so text the server encrypts is read by the client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyAgreementTest {

    @Test
    public void textEncryptedWithTheServersKeyDecryptsWithTheClients() throws Exception {
        KeyAgreement client = KeyAgreement.getInstance();

        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair server = generator.generateKeyPair();
        javax.crypto.KeyAgreement ecdh = javax.crypto.KeyAgreement.getInstance("ECDH");
        ecdh.init(server.getPrivate());
        ecdh.doPhase(KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.decode(client.getECDHPublicKey(), Base64.DEFAULT))), true);
        String serverKey = Base64.encodeToString(
                MessageDigest.getInstance("SHA-256").digest(ecdh.generateSecret()), Base64.NO_WRAP);

        String clientKey = client.getAESPasswordAndSalt(
                Base64.encodeToString(server.getPublic().getEncoded(), Base64.NO_WRAP));

        String message = "{\"type\":\"10002\",\"bizId\":\"T20240101\",\"message\":\"新的需求\"}";
        String sent = new AESCryption(serverKey).encrypt(message);
        assertEquals(message, new AESCryption(clientKey).decrypt(sent));
    }
}
