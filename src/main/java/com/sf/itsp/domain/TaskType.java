/*
 * Specializes single-select items for task types, with an optional image resource.
 */
package com.sf.itsp.domain;

public class TaskType extends SingleSelectItem {

    /**
     * 空任务类型
     */
    public static final TaskType EMPTY = new TaskType(-1, "", false);

    /**
     * Position and image stay 0 here, so EMPTY, which is built this way, differs from
     * SingleSelectItem.EMPTY, where both are -1.
     */
    public TaskType(int itemCode, String itemName, boolean selected) {
        super(selected, itemName, itemCode);
    }

    public TaskType(int itemCode, String itemName, int itemImageResourceId, boolean selected) {
        this(itemCode, itemName, selected);
        this.itemImageResourceId = itemImageResourceId;
    }

}
