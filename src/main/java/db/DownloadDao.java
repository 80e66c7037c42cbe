/*
 * One shared wrapper around a single xUtils DbManager, opened when the class loads. Reads and
 * writes catch DbException, print it, and return null, an empty list or nothing, so callers never
 * see database errors. Records are looked up by their onlyone value, and ChildBf pieces point to
 * their record through downloadinfoId.
 */
package db;

import com.evdabex.app.bean.ChildBf;
import com.evdabex.app.bean.DownloadInfo;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The download records (DownloadInfo and its ChildBf pieces) in the xUtils database
 * "download.db".
 */
public final class DownloadDao {
    /**
     * Created eagerly; if the database cannot be opened, the IllegalStateException surfaces as a
     * class initialization error on first use.
     */
    private static final DownloadDao INSTANCE = new DownloadDao();
    private final DbManager db;

    private DownloadDao() {
        try {
            db = x.getDb(new DbManager.DaoConfig().setDbName("download.db").setDbVersion(1));
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DownloadDao getInstance() {
        return INSTANCE;
    }

    /**
     * Exposed for queries not covered here, such as DownloadChecker reading and deleting pieces.
     */
    public DbManager getDb() {
        return db;
    }

    public DownloadInfo findByOnlyone(String onlyone) {
        try {
            // Gives null both when no row matches and on error.
            return db.selector(DownloadInfo.class).where("onlyone", "=", onlyone).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Every record, newest first. */
    public List<DownloadInfo> findAll() {
        try {
            List<DownloadInfo> all = db.selector(DownloadInfo.class).orderBy("id", true).findAll();
            // A null result becomes an empty list, so callers can iterate without a check.
            return all == null ? new ArrayList<DownloadInfo>() : all;
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Stores the record, new or changed. */
    public void save(Object record) {
        try {
            db.saveOrUpdate(record);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Removes the record and its pieces. */
    public void delete(DownloadInfo info) {
        try {
            // Pieces are deleted first, by parent id, then the record; if the first delete throws,
            // the record stays.
            db.delete(ChildBf.class, org.xutils.db.sqlite.WhereBuilder.b("downloadinfoId", "=", info.getId()));
            db.delete(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Marks that the auto-fix has given the record a new server. */
    public void updateFixState(String onlyone, boolean fixed) {
        // Does nothing when no record has this onlyone.
        DownloadInfo info = findByOnlyone(onlyone);
        if (info != null) {
            info.setFixState(fixed);
            save(info);
        }
    }
}
