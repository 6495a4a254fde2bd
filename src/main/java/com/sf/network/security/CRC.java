package com.sf.network.security;

/**
 * @Class com.sf.network.security.CRC
 * @Description CRC算法实现接口
 * 1.CRC64
 */
public enum CRC {
    
    /**
     * Enum singleton. Both overloads delegate to CRC64, so their results always match
     * CRC64.getValue.
     */
    INSTANCE;

    /**
     * 获取数据的64位CRC校验码
     *
     * @param srcBytes 输入数据
     */
    public long crc64(byte[] srcBytes) {
        return CRC64.getValue(srcBytes);
    }

    /**
     * 获取数据的64位CRC校验码
     *
     * @param srcString 输入数据
     */
    public long crc64(String srcString) {
        return CRC64.getValue(srcString);
    }
}
