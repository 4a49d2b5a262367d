/*
 * Stand-in for Fresco's DraweeController: what a SimpleDraweeView shows, one image request.
 */
package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.request.ImageRequest;

/**
 * This is a final class here, while Fresco's DraweeController is an interface.
 */
public final class DraweeController {
    private final ImageRequest imageRequest;

    public DraweeController(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }
}
