/*
 * Null-safe checks for whether a string has no characters; whitespace counts as content.
 */
package app.picker.util;

public class StringUtil {
    public static boolean isEmpty(String str){
        return str == null || str.length() <= 0;
    }

    public static boolean isNotEmpty(String str){
        return str != null && str.length() > 0;
    }
}
