// Stand-in for Facebook's Android SDK (not served by Maven Central): one shared photo.
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    private final Bitmap bitmap;
    private final String caption;

    private SharePhoto(Bitmap bitmap, String caption) {
        this.bitmap = bitmap;
        this.caption = caption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Only the bitmap and caption are kept here; the Facebook SDK's builder also takes an image
     * URL.
     */
    public static class Builder {
        private Bitmap bitmap;
        private String caption;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap, caption);
        }
    }
}
