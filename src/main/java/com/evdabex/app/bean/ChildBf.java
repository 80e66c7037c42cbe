/*
 * Maps one row of the childbf database table through xUtils' @Table and @Column annotations,
 * storing each field in the column of the same name, with id as the key column. A row carries a
 * package name, a downloadinfoId number, a cache flag, several bf_ string fields, a piece_fix_num
 * number and a downloadStatus. The CHILD_DOWNLOAD_ constants give the named values for
 * downloadStatus. The class holds only fields and accessors, and rows are saved and loaded through
 * the xUtils database API.
 */
package com.evdabex.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "childbf")
public class ChildBf {
    /**
     * isId = true marks this column as the row's key in xUtils.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "downloadinfoId")
    private long downloadinfoId;
    @Column(name = "packageName")
    private String packageName;
    @Column(name = "isHasCache")
    private boolean isHasCache;
    /**
     * Meant to hold one of the CHILD_DOWNLOAD_ values 1 to 4. A freshly constructed instance holds
     * 0, which matches none of them until a status is set.
     */
    @Column(name = "downloadStatus")
    private int downloadStatus;

    @Column(name = "bf_ChildUrl")
    private String bf_ChildUrl;
    @Column(name = "bf_verify")
    private String bf_verify;
    @Column(name = "bf_ChildP")
    private String bf_ChildP;
    @Column(name = "bf_ChildS")
    private String bf_ChildS;
    @Column(name = "bf_ChildR")
    private String bf_ChildR;
    @Column(name = "bf_ChildPath")
    private String bf_ChildPath;
    @Column(name = "piece_fix_num")
    private int piece_fix_num;

    /**
     * The four status codes are distinct ints, so a stored status can be compared with == against
     * each of them.
     */
    public static final int CHILD_DOWNLOAD_OK = 1;
    public static final int CHILD_DOWNLOAD_ING = 2;
    public static final int CHILD_DOWNLOAD_FAIL = 3;
    public static final int CHILD_DOWNLOAD_PENDING = 4;

    /**
     * The accessor uses a camel-case name, but the field and its column stay piece_fix_num.
     */
    public int getPieceFixNum() {
        return piece_fix_num;
    }

    public void setPieceFixNum(int piece_fix_num) {
        this.piece_fix_num = piece_fix_num;
    }

    public String getBf_ChildP() {
        return bf_ChildP;
    }

    public void setBf_ChildP(String bf_ChildP) {
        this.bf_ChildP = bf_ChildP;
    }

    public String getBf_ChildS() {
        return bf_ChildS;
    }

    public void setBf_ChildS(String bf_ChildS) {
        this.bf_ChildS = bf_ChildS;
    }

    public String getBf_ChildR() {
        return bf_ChildR;
    }

    public void setBf_ChildR(String bf_ChildR) {
        this.bf_ChildR = bf_ChildR;
    }

    public String getBf_ChildPath() {
        return bf_ChildPath;
    }

    public void setBf_ChildPath(String bf_ChildPath) {
        this.bf_ChildPath = bf_ChildPath;
    }

    public String getBf_verify() {
        return bf_verify;
    }

    public void setBf_verify(String bf_verify) {
        this.bf_verify = bf_verify;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Reads the isHasCache field, which is stored in the column named isHasCache.
     */
    public boolean getHasCache() {
        return isHasCache;
    }

    public void setHasCache(boolean hasCache) {
        isHasCache = hasCache;
    }

    public long getDownloadinfoId() {
        return downloadinfoId;
    }

    public void setDownloadinfoId(long downloadinfoId) {
        this.downloadinfoId = downloadinfoId;
    }

    public String getBf_ChildUrl() {
        return bf_ChildUrl;
    }

    public void setBf_ChildUrl(String bf_ChildUrl) {
        this.bf_ChildUrl = bf_ChildUrl;
    }
}
