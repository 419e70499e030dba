// Stand-in for the Facebook SDK's AppInviteContent: the invite that the invite screen gets as extras.
package com.facebook.share.model;

import android.os.Bundle;

public final class AppInviteContent {
    /**
     * The SDK class offers getters instead; this stub keeps its values only in this public Bundle.
     */
    public final Bundle extras;

    private AppInviteContent(Bundle extras) {
        this.extras = extras;
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setApplinkUrl(String applinkUrl) {
            extras.putString("applink_url", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            extras.putString("preview_image_url", previewImageUrl);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(extras);
        }
    }
}
