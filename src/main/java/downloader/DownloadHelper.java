package downloader;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.bean.EvdaBex;

import java.io.File;

import app.util.AppConfig;
import db.DownloadDao;
import queue.AnalyticsManager;

/**
 * Starts downloads for the pages: a record from the server's download info, handed to the engine.
 */
public final class DownloadHelper {
    private DownloadHelper() {
    }

    /**
     * Keeps the record (named after the item, in the download folder) and starts it; the download
     * badge counts it.
     */
    public static void addTask(boolean direct, EvdaBex item, DownloadInfo info) {
        if (info.getTitle() == null) {
            info.setTitle(item.getAppname());
        }
        if (info.getIcon() == null) {
            info.setIcon(item.getIcon());
        }
        if (info.getFile_path() == null) {
            String url = info.getDownload_url();
            info.setFile_path(new File(AppConfig.getDownloadPath(), info.getPackage_name() + url.substring(url.lastIndexOf('.'))).getPath());
        }
        DownloadInfo stored = DownloadDao.getInstance().findByOnlyone(info.getOnlyone());
        if (stored != null) {
            DownloadDao.getInstance().delete(stored);
        }
        DownloadDao.getInstance().save(info);
        HMApplication.getInstance().downloadCount++;
        AnalyticsManager.getInstance().submit(info);
    }

    public static void startDownload(boolean direct, EvdaBex item, DownloadInfo info) {
        addTask(direct, item, info);
    }
}
