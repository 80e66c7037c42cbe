/*
 * A single shared holder of two concurrent maps, both keyed by the same id; DownloadHelper fills
 * both under the package name. ConcurrentHashMap allows writes from the reply handler while other
 * threads read, and it rejects null keys and values.
 */
package fake;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the server is still preparing: while it caches a file, the pages show a simulated
 * progress. Each entry (a FakeDownloadInfo) and its shown size are keyed by the app's url id.
 */
public final class FakeDownloadManager {
    private static final FakeDownloadManager INSTANCE = new FakeDownloadManager();

    public final Map<String, Object> fakeInfos = new ConcurrentHashMap<>();
    public final Map<String, Long> fakeSizes = new ConcurrentHashMap<>();

    private FakeDownloadManager() {
    }

    public static FakeDownloadManager getInstance() {
        return INSTANCE;
    }
}
