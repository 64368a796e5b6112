/*
 * Stand-in for the host's common library list helper, which cannot be had.
 */
package com.calbedor.commonlib.tools;

import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * True when the list is null or has no elements.
     */
    public static boolean equalsNull(List<?> list) {
        return list == null || list.isEmpty();
    }
}
