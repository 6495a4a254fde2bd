package com.sf.network.security;

/**
 * @Class com.sf.network.security.TEA2
 * @Description TEA2
 */
public class TEA2 extends AbstractSecurity {

    private static TEA TEA = null;
    private static TEA2 tea = new TEA2();

    /**
     * Only the first call uses key; later calls return the same instance and ignore their
     * argument. The key comes from the caller; there is no built-in one.
     */
    public static synchronized ISecurity getInstance(byte[] key) {
        if (TEA == null) {
            if (key == null) {
                throw new IllegalArgumentException("TEA key required");
            }
            TEA = new TEA(key);
        }
        return tea;
    }

    @Override
    public byte[] encryptBytes(byte[] contentBytes) {
        // TEA stays null until getInstance has run, so calling this earlier throws
        // NullPointerException.
        return TEA.encrypt(contentBytes);
    }

    @Override
    public byte[] dencryptBytes(byte[] encryptedBytes) {
        return TEA.decrypt(encryptedBytes);
    }
}
