/*
 * Models one option in a single-choice list with a code, name, optional image resource, list
 * position and selected flag. Subclasses such as TaskType set the protected fields directly. Every
 * field has a setter, so every field can change after construction.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

/**
 * 单项选择的选项
 *
 */
public class SingleSelectItem implements Serializable {
    /**
     * Shared placeholder whose code, image and position are all -1 and whose name is empty. It is
     * one mutable instance, so calling its setters changes it for every holder.
     */
    public static final SingleSelectItem EMPTY = new SingleSelectItem(-1, "", -1, -1, false);
    /**
     * 是否选中
     */
    protected boolean selected;
    /**
     * 项名称
     */
    protected String itemName;
    /**
     * 项代码
     */
    protected int itemCode;
    /**
     * 项位置
     */
    protected int itemPosition;
    /**
     * 项图片
     */
    protected int itemImageResourceId;

    /**
     * Leaves itemPosition and itemImageResourceId at 0. The argument order is selected, name,
     * code.
     */
    public SingleSelectItem(boolean selected, String itemName, int itemCode) {
        this.selected = selected;
        this.itemName = itemName;
        this.itemCode = itemCode;
    }

    /**
     * Takes the code first, unlike the three-argument form, and delegates to that form before
     * filling in position and image.
     */
    public SingleSelectItem(int itemCode, String itemName, int itemImageResourceId, int itemPosition,
                            boolean selected) {
        this(selected, itemName, itemCode);
        this.itemPosition = itemPosition;
        this.itemImageResourceId = itemImageResourceId;
    }

    public int getItemImageResourceId() {
        return itemImageResourceId;
    }

    public void setItemImageResourceId(int itemImageResourceId) {
        this.itemImageResourceId = itemImageResourceId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getItemCode() {
        return itemCode;
    }

    public void setItemCode(int itemCode) {
        this.itemCode = itemCode;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
