/*
 * Names four update decisions, none, normal, forced and rollback, each carrying the int 0 to 3
 * that value returns.
 */
package com.sf.appupdater.enums;

public enum UpgradeTypeEnum {
    /**
     * 0. 不需要更新
     */
    NO_UPDATE(0),

    /**
     * 1. 普通更新
     */
    COMMON_UPDATE(1),

    /**
     * 2. 强制更新
     */
    FORCE_UPDATE(2),

    /**
     * 3. 版本回退
     */
    ROLLBACK(3);

    private int value;

    UpgradeTypeEnum(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
