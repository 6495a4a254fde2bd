/*
 * Encrypts and decrypts byte arrays with a 16-byte key folded into four ints. Each 8-byte block is
 * read and written as two big-endian ints through getInt and putInt. decrypt runs the same 32
 * rounds as encrypt in reverse order. It then relies on the padding byte that encrypt appended to
 * trim its output.
 */
package com.sf.network.security;

/**
 * TEA block cipher (64-bit blocks, 128-bit key, 32 rounds). encrypt pads the input to whole blocks
 * (each pad byte holds the pad length); decrypt removes that padding.
 */
public class TEA {
    private static final int DELTA = 0x9E3779B9;
    /**
     * The constructor packs the key bytes big-endian, four per int. A key shorter than 16 bytes
     * repeats: an 8-byte key gives k[2] equal to k[0] and k[3] equal to k[1]. Only the first 16
     * bytes of a longer key are used.
     */
    private final int[] k = new int[4];

    public TEA(byte[] key) {
        for (int i = 0; i < 16; i++) {
            k[i / 4] = (k[i / 4] << 8) | (key[i % key.length] & 0xff);
        }
    }

    public byte[] encrypt(byte[] data) {
        // The pad is always between 1 and 8. For example, 13 bytes get 3 pad bytes of value 3,
        // giving 16 bytes, while 16 bytes get a whole extra block of 8s. Empty input becomes one
        // block.
        int pad = 8 - data.length % 8;
        byte[] out = new byte[data.length + pad];
        System.arraycopy(data, 0, out, 0, data.length);
        for (int i = data.length; i < out.length; i++) {
            out[i] = (byte) pad;
        }
        for (int off = 0; off < out.length; off += 8) {
            int y = getInt(out, off), z = getInt(out, off + 4), sum = 0;
            for (int r = 0; r < 32; r++) {
                sum += DELTA;
                y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
                z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
            }
            putInt(out, off, y);
            putInt(out, off + 4, z);
        }
        return out;
    }

    public byte[] decrypt(byte[] data) {
        byte[] out = data.clone();
        for (int off = 0; off + 8 <= out.length; off += 8) {
            // sum starts where 32 additions of DELTA in encrypt end, with the same int wraparound,
            // and it counts back down one step per round.
            int y = getInt(out, off), z = getInt(out, off + 4), sum = DELTA * 32;
            for (int r = 0; r < 32; r++) {
                z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
                y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
                sum -= DELTA;
            }
            putInt(out, off, y);
            putInt(out, off + 4, z);
        }
        // The last decrypted byte gives the pad count to drop. Empty input yields empty output.
        int pad = out.length == 0 ? 0 : out[out.length - 1];
        byte[] plain = new byte[out.length - pad];
        System.arraycopy(out, 0, plain, 0, plain.length);
        return plain;
    }

    private static int getInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
