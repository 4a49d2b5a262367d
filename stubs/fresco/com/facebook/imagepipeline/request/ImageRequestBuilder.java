/*
 * Stand-in for Fresco's ImageRequestBuilder: builds the request for one URI.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {
    private final Uri sourceUri;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri sourceUri) {
        return new ImageRequestBuilder(sourceUri);
    }

    public ImageRequest build() {
        return new ImageRequest(sourceUri);
    }
}
