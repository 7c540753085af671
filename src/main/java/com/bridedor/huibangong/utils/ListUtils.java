/*
 * Checks whether a list of strings contains a value by calling List.contains.
 */
package com.bridedor.huibangong.utils;

import java.util.List;

public class ListUtils {
    public static boolean listContains(List<String> list, String value) {
        return list.contains(value);
    }
}
