// Stand-in for Facebook's Android SDK (not served by Maven Central): share dialog. With no Facebook app
// to hand content to, show keeps the content last shown and logs it.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private ShareContent lastShown;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void show(ShareContent content) {
        lastShown = content;
        Log.i("ShareDialog", "shown " + content.getClass().getSimpleName());
    }

    public ShareContent getLastShown() {
        return lastShown;
    }
}
