package com.sf.network.security.dependence;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The client's side of the push key exchange: an EC key pair (secp256r1) kept for the process,
 * whose public key (Base64 of the X.509 encoding) goes to the server in the connect request. The
 * server's public key comes back signed (SHA256withRSA, Base64) with the key of the certificate
 * named in the ack; ECDH of both keys, hashed with SHA-256, gives the AES key text (Base64 of the
 * 32 bytes: password, then salt) for AESCryption.
 */
public class KeyAgreement {

    private static KeyAgreement instance;

    private final KeyPair keyPair;

    private KeyAgreement() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        keyPair = generator.generateKeyPair();
    }

    public static synchronized KeyAgreement getInstance() throws Exception {
        if (instance == null) {
            instance = new KeyAgreement();
        }
        return instance;
    }

    public String getECDHPublicKey() {
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * certificate is the text of an X.509 certificate, PEM or bare Base64.
     */
    public boolean checkServerDHPublicKeySignature(String serverPublicKey, String signature, String certificate)
            throws Exception {
        byte[] der = Base64.decode(certificate.replaceAll("-----[^-]+-----", ""), Base64.DEFAULT);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert.getPublicKey());
        verifier.update(serverPublicKey.getBytes("UTF-8"));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }

    public String getAESPasswordAndSalt(String serverPublicKey) throws Exception {
        PublicKey serverKey = KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(serverPublicKey, Base64.DEFAULT)));
        javax.crypto.KeyAgreement agreement = javax.crypto.KeyAgreement.getInstance("ECDH");
        agreement.init(keyPair.getPrivate());
        agreement.doPhase(serverKey, true);
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        return Base64.encodeToString(secret, Base64.NO_WRAP);
    }

    public static String readInputStreamToString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
