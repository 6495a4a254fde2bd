/*
 * Holds two values fixed at construction, a GPS-scope flag kept as an int and a current operation
 * type, for a dialog to read back.
 */
package com.sf.framework.dialog.dialogbuilder;

/**
 * 获取实体数据的bean
 */

public class CheckDepartRadiateBean extends DialogBean {

    private int mIsInGpsScope;
    private String mCurrentOperaType;


    public CheckDepartRadiateBean(int isInGpsSocpe,
                                  String currentOperaType) {
        this.mIsInGpsScope = isInGpsSocpe;
        this.mCurrentOperaType = currentOperaType;
    }

    public int isInGpsScope() {
        return mIsInGpsScope;
    }

    public String getCurOperaType() {
        return mCurrentOperaType;

    }
}
