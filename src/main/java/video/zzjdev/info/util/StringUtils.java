/*
 * isEmpty dispatches on the runtime type, and the other methods are its negation or plain null and
 * blank tests.
 */
package video.zzjdev.info.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Empty checks for text, collections, maps, arrays and plain objects. Anything else counts as empty
 * only when it is null.
 */
public class StringUtils {

    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        // Reflection covers arrays of every element type, including primitive arrays such as int[]
        // that are not Object[].
        if (o.getClass().isArray()) return Array.getLength(o) == 0;
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /**
     * Null, "" and whitespace-only text are blank.
     */
    public static boolean isBlank(String s) {
        // trim strips characters up to U+0020, so tab-and-newline text is blank while a
        // non-breaking space is not.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isNull(Object o) {
        return o == null;
    }
}
