/*
 * Runs a fix download through DownloadChecker.handleRestart against the test server. An observer
 * on the DownloadManager singleton records each outcome as a string in events. fix builds a
 * DownloadInfo for a file under /dead/files/ and expects the first restart to be taken and a
 * second one refused. It then waits for the first event and removes the observer. The tests vary
 * the storage permission, the server's fix_mode and speed-test settings, and whether the file
 * exists.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.DownloadInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.AppConfig;
import listeners.FixTaskListener;
import model.HeadResult;

public class DownloadManagerTest extends ServerTest {
    /**
     * JUnit makes a new test instance per test method, so events starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Progress is ignored. A success is recorded with the URL the file finally came from, which
     * shows the server chosen; a failure is recorded with its source, which is the record's
     * onlyone value.
     */
    private final FixTaskListener observer = new FixTaskListener() {
        @Override
        public void onProgress(int mode, String source, double progress) {
        }

        @Override
        public void onSuccess(String source, HeadResult result) {
            events.add("success " + result.getUrl());
        }

        @Override
        public void onFailed(int mode, String source) {
            events.add("failed " + source);
        }
    };

    private void fix(String file) {
        AppConfig.syncConfig("en");
        DownloadInfo info = new DownloadInfo();
        info.setOnlyone("fix-" + file);
        info.setPackage_name("com.fix");
        info.setType("app");
        // The download URL is under /dead/; in fallback mode the success is expected from
        // /mirror/a/files/ instead.
        info.setDownload_url(server.url() + "/dead/files/" + file);
        info.setFile_path(RuntimeEnvironment.getApplication().getCacheDir() + "/" + file);
        // The observer is added before the restart so an early event is not missed. It is removed
        // afterwards because the DownloadManager instance outlives this test.
        DownloadManager.getInstance().addObserver(observer);
        assertTrue(DownloadChecker.handleRestart(info, (byte) -1, "0", info.getDownload_url()));
        assertFalse("one fix per record", DownloadChecker.handleRestart(info, (byte) -1, "0", info.getDownload_url()));
        waitUntil(() -> !events.isEmpty());
        DownloadManager.getInstance().removeObserver(observer);
    }

    @Test
    public void withoutTheStoragePermissionTheFixFailsAndFreesTheEngine() {
        fix("demo.apk");
        assertEquals("failed fix-demo.apk", events.get(0));
        // busy must be false again after a failure, or the next fix could not start.
        assertFalse(DownloadManager.getInstance().busy);
    }

    @Test
    public void fallbackModePicksTheServerThatPassedItsSpeedTest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.config.put("fix_mode", "2");
        // no time set: a test that takes over a second still has the default ten
        server.config.put("speed_test_time", "0");
        server.files.throttle = 1024;
        fix("demo.apk");
        assertEquals("success " + server.url() + "/mirror/a/files/demo.apk", events.get(0));
        List<String> reported = new ArrayList<>();
        // Each stats entry becomes its event name, with the connected flag appended for
        // speed_test. So speed_test:1 and speed_test:0 show one server passing and one failing.
        // containsAll ignores order and extra events, and the list itself is the failure message.
        for (java.util.Map<String, String> s : server.stats) {
            reported.add(s.get("event") + ("speed_test".equals(s.get("event")) ? ":" + s.get("connected") : ""));
        }
        assertTrue(reported.toString(), reported.containsAll(List.of("server_list", "speed_test:1", "speed_test:0", "speed_test_done", "server_report", "fix_success", "fix_apply")));
    }

    @Test
    public void anUnknownFileEndsTheFixAsFailed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fix("nothing.apk");
        assertEquals("failed fix-nothing.apk", events.get(0));
        assertFalse(DownloadManager.getInstance().busy);
    }
}
