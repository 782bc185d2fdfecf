package com.talvarex.util;

import java.io.Serializable;

/**The information a <code>DownloadableFileMetaData</code> holds is the name and
 * description of a file to download, its size and its download status.</p>
 */

public final class DownloadableFileMetaData implements Serializable {

    /**
     * Constant indicating if a download may be initiated without the user being
     * prompted to confirm it.
     */
    public static final String DOWNLOAD_NOW = "downloadNow";

    private static final long serialVersionUID = 0L;

    private final String name, description;
    private int size = 0;
    private String status;

    /**Constructor for <code>DownloadableFileMetaData</code>.<p>
     * @param name name of the file.
     * @param description <code>String</code> describing the file.
     */
    public DownloadableFileMetaData(String name, String description) {
    this.name = name;
    this.description = description;
    }

    public DownloadableFileMetaData(
        final String name,
        final String description,
        final int size,
        final String status
        ) {
    this(name, description);
    this.size = size;
    this.status = status;
    }

    /**@return <code>int</code> number of bytes the file to download is.
     */
    public int getSize() {
    return size;
    }

    /**Informs the <code>DownloadableFileMetaData</code> of the size of the file to download.
     * @param size <code>int</code> number of bytes the file is.
     */
    public void setSize(int size) {
    this.size = size;
    }

    /**<code>String</code> used to communicate conditions of installing the file.
     * Specifically, can be used to skip the msg-prompt asking to download files
     * of a certain size.
     * @return <code>String</code> message indicating info about the file's download
     * status.
     */
    public String getStatus() {
    return status;
    }

    /**<code>String</code> used to communicate conditions of installing the file.
     * Specifically, can be used to skip the msg-prompt asking to download files
     * of a certain size.
     * @param status <code>String</code> message indicating info about the file's download
     * status.
     */
    public void setStatus(String status) {
    this.status = status;
    }

    /**@returns <code>String</code> that is a description of the file.
     */
    public String getDescription() {
    return description;
    }

    /**@returns <code>String</code> of the name of the file.
     */
    public String getName() {
    return name;
    }

    public String toString() {
    StringBuffer b = new StringBuffer(getName());
    b.append(" (").append(getDescription()).append(")");
    if (getSize() > 0) b.append(", size: ").append(getSize());
    if (getStatus() != null) b.append(", state: ").append(getStatus());
    return b.toString();
    }



}
