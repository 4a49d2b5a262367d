/*
 * Stand-in for Fresco's entry point: hands out controller builders. The real Fresco (1.13.0 and
 * 2.0.0 from Maven Central) builds against this code but cannot start under Robolectric:
 * Fresco.initialize has SoLoader look in the app's native library folder, which the host leaves
 * unset, and its image pipeline keeps images in native memory through libraries built for
 * Android devices only.
 */
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
    private Fresco() {
    }

    /**
     * This works without Fresco.initialize, which the real entry point needs first.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
