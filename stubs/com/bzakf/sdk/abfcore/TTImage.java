// Stand-in for the re-packaged Pangle-style ad SDK (com.bzakf.sdk.abfcore): one picture of a
// loaded ad.
package com.bzakf.sdk.abfcore;

public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null && !imageUrl.isEmpty();
    }
}
