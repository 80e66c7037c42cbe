/*
 * A download row mapped by xUtils to the table "downloadinfo", where each annotated field is the
 * column named in its annotation and id is the primary key. The record holds the source url,
 * target paths, total and downloaded sizes and a status taken from the STATUS_ constants. It is
 * also Serializable, so it can travel between components. For a big file, the pieces live in the
 * ChildBf table, linked by their downloadinfoId column, and getChildBf loads them through a
 * DbManager the caller supplies.
 */
package com.evdabex.app.bean;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One download record in the xUtils table "downloadinfo": what is downloaded, from where, to
 * where, and how far it got. A big file is fetched in ChildBf pieces.
 */
@Table(name = "downloadinfo")
public class DownloadInfo implements Serializable {
    /** Values of status. */
    public static final int STATUS_WAITING = 0, STATUS_DONE = 1, STATUS_DOWNLOADING = 2, STATUS_PAUSED = 3, STATUS_FAILED = 4;

    /**
     * Primary key that getChildBf matches pieces on; there is no setter here, so the database
     * layer fills it.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "onlyone")
    private String onlyone;
    @Column(name = "package_name")
    private String package_name;
    @Column(name = "title")
    private String title;
    @Column(name = "icon")
    private String icon;
    @Column(name = "type")
    private String type;
    @Column(name = "download_url")
    private String download_url;
    @Column(name = "file_path")
    private String file_path;
    @Column(name = "apkhappyPath")
    private String apkhappyPath;
    @Column(name = "fullsize")
    private long fullsize;
    @Column(name = "downloadedSize")
    private long downloadedSize;
    /**
     * When true, the file's bytes come in ChildBf pieces that getChildBf reads.
     */
    @Column(name = "bigFile")
    private boolean bigFile;
    /**
     * Holds one of the STATUS_ values. The int default 0 equals STATUS_WAITING, so a new record
     * reads as waiting until its status is set.
     */
    @Column(name = "status")
    private int status;
    @Column(name = "fixState")
    private boolean fixState;
    @Column(name = "typeService")
    private String typeService;
    @Column(name = "bc_position")
    private String bc_position;
    @Column(name = "bc_sence")
    private String bc_sence;
    @Column(name = "userTc")
    private boolean userTc;
    @Column(name = "headstamp")
    private String headstamp;
    @Column(name = "headpath")
    private String headpath;
    @Column(name = "verify")
    private String verify;

    /** The pieces of a big file, in order. */
    public List<ChildBf> getChildBf(DbManager db) throws DbException {
        // Matches on this record's id, so it must be called on a saved or loaded record: a record
        // with id 5 gets every ChildBf row whose downloadinfoId is 5, sorted by the pieces' own
        // ids.
        List<ChildBf> pieces = db.selector(ChildBf.class).where("downloadinfoId", "=", id).orderBy("id").findAll();
        // A null result becomes an empty list, so callers can iterate without a check.
        return pieces == null ? new ArrayList<ChildBf>() : pieces;
    }

    public long getId() {
        return id;
    }

    public String getOnlyone() {
        return onlyone;
    }

    public void setOnlyone(String onlyone) {
        this.onlyone = onlyone;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getApkhappyPath() {
        return apkhappyPath;
    }

    public void setApkhappyPath(String apkhappyPath) {
        this.apkhappyPath = apkhappyPath;
    }

    public long getFullsize() {
        return fullsize;
    }

    public void setFullsize(long fullsize) {
        this.fullsize = fullsize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public boolean isBigFile() {
        return bigFile;
    }

    public void setBigFile(boolean bigFile) {
        this.bigFile = bigFile;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFixState() {
        return fixState;
    }

    public void setFixState(boolean fixState) {
        this.fixState = fixState;
    }

    public String getTypeService() {
        return typeService;
    }

    public void setTypeService(String typeService) {
        this.typeService = typeService;
    }

    public void setBc_position(String bc_position) {
        this.bc_position = bc_position;
    }

    public void setBc_sence(String bc_sence) {
        this.bc_sence = bc_sence;
    }

    public void setUserTc(boolean userTc) {
        this.userTc = userTc;
    }

    public String getHeadstamp() {
        return headstamp;
    }

    public void setHeadstamp(String headstamp) {
        this.headstamp = headstamp;
    }

    public String getHeadpath() {
        return headpath;
    }

    public void setHeadpath(String headpath) {
        this.headpath = headpath;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
