// Stand-in for the share / sign-in SDK (com.jk.lgxs): an image to share, given by its path or URL.
package com.jk.lgxs.share;

public class ShareImageMedia {

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
