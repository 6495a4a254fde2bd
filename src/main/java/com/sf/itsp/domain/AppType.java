/*
 * Maps app edition display labels to integer type codes 0 to 4; getType looks up a label and
 * returns its code.
 */
package com.sf.itsp.domain;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Arrays;

public enum AppType {
    MANAGER("丰行者", 0),
    SF("顺丰版", 1),
    ENTERPRISE("企业版", 2),
    ENTERPRISE_DRIVER("企业司机版", 3),
    PERSONAL("个人版", 4);

    String name;
    int type;

    AppType(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * The constants are scanned in declaration order for the one whose label equals typeName; for
     * example, "企业版" returns 2. When nothing matches, including a null argument, Guava's
     * Optional.get throws IllegalStateException.
     */
    public static int getType(final String typeName) {
        return Iterables.tryFind(Arrays.asList(AppType.values()), new Predicate<AppType>() {
            @Override
            public boolean apply(AppType t) {
                return matchesName(t);
            }

            public boolean matchesName(AppType t) {
                return t.name.equals(typeName);
            }
        }).get().type;
    }
}
