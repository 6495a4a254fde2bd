package com.sf.network.security;

/**
 * @Class com.sf.network.security.CRC64
 * @Description 对应crc64生成算法
 */
public class CRC64 {

    // Use reversed POLY64
    private static final long POLY64REV = 0x95AC9329AC4BC9B5L;
    private static final long INITIALCRC = 0xFFFFFFFFFFFFFFFFL;
    /**
     * Filled once in the static block. Entry i holds the reflected CRC of the single byte i, for i
     * in 0..255.
     */
    private static long[] sCrcTable = new long[256];

    private CRC64() {

    }

    static {
        long part;
        for (int i = 0; i < 256; i++) {
            part = i;
            for (int j = 0; j < 8; j++) {
                // Shift right one bit, then fold in the reversed polynomial when the bit shifted
                // out was set.
                long value = ((int) part & 1) != 0 ? POLY64REV : 0;
                part = (part >> 1) ^ value;
            }
            sCrcTable[i] = part;
        }
    }

    public static long getValue(byte buffer[]) {

        long crc = INITIALCRC;
        int length = buffer.length;
        int index = 0;

        while (index < length) {
            // The byte sign-extends here, but the 0xff mask keeps only the low 8 bits, so the
            // table index stays within 0..255.
            int temp = (int) (crc ^ buffer[index++]);
            temp = temp & 0xff;
            crc = sCrcTable[temp] ^ (crc >> 8);
        }
        return crc;
    }

    /**
     * Calculate the CRC64 value with provided input, each char is taken as
     * its low byte followed by its high byte.
     *
     * return 0 if input is null or empty
     *
     */
    public static long getValue(String input) {
        // Null and empty both return 0. An empty byte array would instead return the all-ones
        // initial value.
        if (input == null || input.length() == 0) {
            return 0;
        }

        return getValue(getBytes(input));
    }

    private static byte[] getBytes(String str) {

        // Each char takes two bytes, low byte first. For example, 'A' (0x0041) becomes 0x41, 0x00.
        byte[] bytes = new byte[str.length() * 2];
        int i = 0;
        for (char c : str.toCharArray()) {
            bytes[i++] = (byte) (c & 0xFF);
            bytes[i++] = (byte) (c >> 8);
        }
        return bytes;
    }

}
