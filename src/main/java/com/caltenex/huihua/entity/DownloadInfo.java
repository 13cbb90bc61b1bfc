/*
 * Links a download URL to the download manager row that fetches it and records which source type
 * started the download.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity; id is the download url and managerId the download manager's row id. fromTp is
 * where the download started (PostProfitCmd.FROM_TP_*); it stays 0 (FROM_TP_IN_APP) when not set.
 */
public class DownloadInfo {
    private String id;
    /**
     * A boxed Long, so null means no manager row has been recorded for this URL yet.
     */
    private Long managerId;
    private int fromTp;

    public DownloadInfo() {
    }

    /**
     * Argument order is id, managerId, fromTp, matching the field order.
     */
    public DownloadInfo(String id, Long managerId, int fromTp) {
        this.id = id;
        this.managerId = managerId;
        this.fromTp = fromTp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getManagerId() {
        return managerId;
    }

    public void setManagerId(Long managerId) {
        this.managerId = managerId;
    }

    public int getFromTp() {
        return fromTp;
    }

    public void setFromTp(int fromTp) {
        this.fromTp = fromTp;
    }
}
