/*
 * Lists task business types, each with a string resource for its display name, and maps stored
 * integer ordinals back to constants. Lookups compare against ordinal(), so declaration order
 * defines the stored values: Express 0, DDS 1, FENGCHI 2, FREIGHTAGE 3, ZHHKMO 4. Reordering or
 * inserting constants changes what existing integers mean.
 */
package com.sf.framework.domain;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;

public enum TaskBizType {
    /**
     * Holds -1 instead of a resource id, so getShowName and getTypeName return -1 for Express.
     */
    Express(-1),
    DDS(R.string.task_local_city_dds),
    FENGCHI(R.string.task_feng_chi),
    FREIGHTAGE(R.string.freightage),

	ZHHKMO(R.string.zh_hk_mo),//中港澳项目
	;

    private int showName;

    TaskBizType(int showName) {
        this.showName = showName;
    }

    public int getShowName() {
        return showName;
    }

    public static int getTypeName(final int ordinal) {
        return getTaskBizType(ordinal).getShowName();
    }

    /**
     * Linear search by ordinal. Any unmatched value, such as 9 or -1, falls back to Express, so
     * getTypeName(9) returns -1.
     */
    public static TaskBizType getTaskBizType(final int ordinal) {
        final Optional<TaskBizType> first = Iterables.tryFind(Arrays.asList(TaskBizType.values()), new Predicate<TaskBizType>() {
            @Override
            public boolean apply(TaskBizType taskBizType) {
                return taskBizType.ordinal() == ordinal;
            }
        });
        return first.isPresent() ? first.get() : Express;
    }


    public static boolean isExpressTask(int ordinal) {
        return Express.ordinal() == ordinal;
    }


    //DDS

    public static boolean isDDSTask(int ordinal) {
        return DDS.ordinal() == ordinal;
    }

    //FENGCHI
    public static boolean isFengChiTask(int ordinal) {
        return FENGCHI.ordinal() == ordinal;
    }

    //FREIGHTAGE
    public static boolean isFreightageTask(int ordinal) {
        return FREIGHTAGE.ordinal() == ordinal;
    }
    
    //ZHHKMO
    public static boolean isZhHkMoTask(int ordinal) {
        return ZHHKMO.ordinal() == ordinal;
    }
}
