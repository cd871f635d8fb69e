package com.melridex.ddandroid.adapter.commonAdapter.viewtype;

import java.util.HashMap;

/**
 * Gives each item type object, null included, its own int view type, numbered in the order the
 * types are first seen.
 */
public class ViewTypeMapper {
    private HashMap<Object, Integer> typeMap = new HashMap<>();

    public int getIntType(Object itemType) {
        if (!typeMap.containsKey(itemType)) {
            typeMap.put(itemType, typeMap.size());
        }
        return typeMap.get(itemType);
    }
}
