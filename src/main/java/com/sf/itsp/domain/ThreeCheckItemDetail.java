/*
 * Describes one three-check entry by code and name, with a public checked flag that starts false.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

/**
 * 三检条目详情
 */
public class ThreeCheckItemDetail implements Serializable{

    /** 是否选中 */
    public boolean isChecked;

    /** 条目代码 */
    public String itemCode;

    /** 条目名称 */
    public String itemName;

    public ThreeCheckItemDetail(String itemCode,String name){
        this.itemCode = itemCode;
        this.itemName = name;
    }
}
