package core.web.support.util;

import java.util.ArrayDeque;
import java.util.Deque;

public class PathUtil {

    /**
     * The path with empty and "." segments dropped and ".." resolved, never above the root; it
     * starts with "/" and keeps a trailing "/". Null stays null.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        Deque<String> segments = new ArrayDeque<>();
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                segments.pollLast();
            } else {
                segments.addLast(segment);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String segment : segments) {
            builder.append('/').append(segment);
        }
        if (builder.length() == 0 || path.endsWith("/")) {
            builder.append('/');
        }
        return builder.toString();
    }
}
