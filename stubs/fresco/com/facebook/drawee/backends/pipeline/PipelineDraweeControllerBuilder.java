/*
 * Stand-in for Fresco's PipelineDraweeControllerBuilder: builds the controller of one image
 * request, reusing the old controller when it already shows the same image.
 */
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public final class PipelineDraweeControllerBuilder {
    private ImageRequest imageRequest;
    private DraweeController oldController;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    /** Whether animated images play on their own; this stand-in shows still images only. */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    public DraweeController build() {
        if (oldController != null && oldController.getImageRequest().getSourceUri().equals(imageRequest.getSourceUri())) {
            return oldController;
        }
        return new DraweeController(imageRequest);
    }
}
