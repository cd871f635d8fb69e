// Stands in for UMImage of the Umeng social SDK (not served by any registry): a share image, from a resource or a url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String source;

    public UMImage(Context context, int resId) {
        source = context.getResources().getResourceEntryName(resId);
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    @Override
    public String toString() {
        return source;
    }
}
