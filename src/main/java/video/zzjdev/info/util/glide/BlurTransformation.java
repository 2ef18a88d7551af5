/*
 * Blurs each bitmap Glide decodes by passing it, with the radius given to the constructor, to
 * BitmapBlurUtil.blur, whose result replaces the decoded bitmap. The disk cache key is fed the
 * class name bytes, while hashCode uses the separate ID string.
 */
package video.zzjdev.info.util.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "video.zzjdev.info.util.glide.\u0f63\u0fa1\u0f53";
    private static final byte[] ID_BYTES = BlurTransformation.class.getName().getBytes(Key.CHARSET);
    /**
     * The initial 15 never survives, because the only constructor overwrites it.
     */
    private int radius = 15;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapBlurUtil.blur(toTransform, radius, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

}
