/*
 * Describes a downloadable language pack: its byte length, file name, display name and download
 * URL. The URL is never stored as given. The constructor and setFileUrl both build it from the
 * bcreader.server system property, or a built-in default host, plus a fixed download path and the
 * given id.
 */
package com.telnotra.bcreader.models;

public class LanguagePack {

    /**
     * -1 and the nulls mark values not yet set when the no-argument constructor is used.
     */
    private int fileLength = -1;
    private String fileName = null;
    private String fileUrl = null;
    private String displayName = null;

    public static final String
            LENGTH = "length",
            FILENAME = "filename",
            URL = "url",
            RECEIVER = "receiver";

    public LanguagePack() {

    }

    public LanguagePack(int fileLength, String fileName, String fileUrl, String displayName) {
        this.fileLength = fileLength;
        this.fileName = fileName;
        this.fileUrl = System.getProperty("bcreader.server", "https://docs.google.com") + "/uc?export=download&id=" + fileUrl;
        this.displayName = displayName;
    }

    public int getFileLength() {
        return fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Expects a bare file id; passing the full URL from getFileUrl would add the prefix a second
     * time.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = System.getProperty("bcreader.server", "https://docs.google.com") + "/uc?export=download&id=" + fileUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
