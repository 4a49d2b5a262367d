/*
 * Stand-in for Fresco's SimpleDraweeView: an ImageView that shows its controller's image, a
 * bundled drawable at once, an http or https image once it is downloaded off the main thread.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(final DraweeController controller) {
        if (controller == this.controller) {
            return;
        }
        this.controller = controller;
        final Uri uri = controller.getImageRequest().getSourceUri();
        if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            return;
        }
        // Unlike Fresco, which caches images in memory and on disk, this stub downloads the image
        // again on a new thread for every new controller, and it only logs a failed download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(uri.toString()).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (SimpleDraweeView.this.controller == controller) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException ex) {
                    Log.w("SimpleDraweeView", "cannot load " + uri, ex);
                }
            }
        }).start();
    }
}
