/*
 * Plain public fields, filled directly by whoever reads the media store; none are checked.
 */
package com.brinotia.jb.makeexpression.model.bean;

/**
 * One picture of the device's media store: file path, name, orientation, size in KB.
 */
public class MediaBean {
    public String path;
    public String displayName;
    public int orientation;
    public int size;
}
