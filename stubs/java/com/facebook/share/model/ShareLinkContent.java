// Stand-in for the Facebook SDK's ShareLinkContent: the link that the share screen gets as extras.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent {
    public final Bundle extras;

    private ShareLinkContent(Bundle extras) {
        this.extras = extras;
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setContentUrl(Uri contentUrl) {
            extras.putParcelable("content_url", contentUrl);
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            extras.putString("content_title", contentTitle);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            extras.putParcelable("image_url", imageUrl);
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            extras.putString("content_description", contentDescription);
            return this;
        }

        public ShareLinkContent build() {
            // Unlike the SDK, built content shares the builder's Bundle, so later setter calls
            // change it too.
            return new ShareLinkContent(extras);
        }
    }
}
