// Stand-in for the Facebook SDK 4.x: a feed post (link with its caption, description and name, a place, a hashtag, a ref).
package com.facebook.share.internal;

import com.facebook.share.model.ShareHashtag;

public final class ShareFeedContent {

    private final String ref;
    private final String link;
    private final String linkCaption;
    private final String linkDescription;
    private final String linkName;
    private final String placeId;
    private final ShareHashtag shareHashtag;

    /**
     * Ref, caption, description and name are stored but have no getter here, unlike the Facebook
     * SDK, so nothing in this stub reads them back.
     */
    private ShareFeedContent(Builder builder) {
        ref = builder.ref;
        link = builder.link;
        linkCaption = builder.linkCaption;
        linkDescription = builder.linkDescription;
        linkName = builder.linkName;
        placeId = builder.placeId;
        shareHashtag = builder.shareHashtag;
    }

    public String getLink() {
        return link;
    }

    public String getPlaceId() {
        return placeId;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public static final class Builder {

        private String ref;
        private String link;
        private String linkCaption;
        private String linkDescription;
        private String linkName;
        private String placeId;
        private ShareHashtag shareHashtag;

        public Builder setRef(String ref) {
            this.ref = ref;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setLinkCaption(String linkCaption) {
            this.linkCaption = linkCaption;
            return this;
        }

        public Builder setLinkDescription(String linkDescription) {
            this.linkDescription = linkDescription;
            return this;
        }

        public Builder setLinkName(String linkName) {
            this.linkName = linkName;
            return this;
        }

        public Builder setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareFeedContent build() {
            return new ShareFeedContent(this);
        }
    }
}
