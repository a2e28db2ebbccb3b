/*
 * Copies a list into an array whose element type is tClass, and returns null for a null list.
 */
package com.milavel.base.utils;

import java.lang.reflect.Array;
import java.util.List;

/**
 * 集合工具
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(List<T> items, Class<T> tClass) {
        if (items == null) {
            return null;
        }
        return items.toArray((T[]) Array.newInstance(tClass, items.size()));
    }
}
