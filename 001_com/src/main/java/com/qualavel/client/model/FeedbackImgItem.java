/*
 * Mutable holder for one slot in the feedback picture row; isAdd marks the add placeholder, and
 * file and url stay null until set.
 */
package com.qualavel.client.model;

import java.io.File;

/**
 * One slot of the feedback picture row: the "add" placeholder, or a picked picture (its local
 * file and the url shown for it).
 */
public class FeedbackImgItem {

    private boolean isAdd;
    private File file;
    private String url;

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
