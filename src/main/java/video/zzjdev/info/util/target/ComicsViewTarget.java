/*
 * A Glide ImageViewTarget for Bitmap loads that hands each result straight to the ComicsView given
 * to the constructor; the super call needs that view to be an ImageView.
 */
package video.zzjdev.info.util.target;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;

import video.zzjdev.info.ui.view.ComicsView;

/**
 * Glide target that puts a loaded comic page into its ComicsView.
 */
public class ComicsViewTarget extends ImageViewTarget<Bitmap> {

    public ComicsViewTarget(ComicsView view) {
        super(view);
    }

    @Override
    protected void setResource(@Nullable Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
