/*
 * Small file helpers: a stable hex name made from a key, and a test that a path exists.
 */
package util;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** File names and checks. */
public final class FileUtil {
    private FileUtil() {
    }

    /** A file name for a key: the key's MD5 in hex. */
    public static String hashName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // Sign 1 makes BigInteger read the digest as positive. %032x pads with leading zeros,
            // so the name is always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the decimal hashCode, which can be negative.
            return String.valueOf(key.hashCode());
        }
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }
}
