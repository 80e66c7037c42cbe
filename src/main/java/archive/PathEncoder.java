package archive;

/**
 * Paths inside an app bundle.
 */
public final class PathEncoder {
    private PathEncoder() {
    }

    /** A storage-relative folder as "/a/b/", so that a file name can be appended to it. */
    public static String encode(String path) {
        String p = path.replace('\\', '/');
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        return p.endsWith("/") ? p : p + "/";
    }
}
