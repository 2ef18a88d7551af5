/*
 * Turns one ImageLoadRequest into a Glide load on the request's ImageView. load first makes sure,
 * once per process, that Glide fetches GlideUrl models through OkHttpUrlLoader. It then picks the
 * source, builds RequestOptions from whichever request fields are set, and starts the load. Zero
 * or false fields leave Glide's defaults in place.
 */
package video.zzjdev.info.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads an ImageLoadRequest into its ImageView with Glide. Network images go through the app's
 * shared OkHttpClient (OkHttpUrlLoader), so they carry the app's headers and cookies. The source is
 * the request's url, else its model, else its resource id.
 */
public class ImageLoader {

    /**
     * Set only inside the synchronized block, after the loader swap; volatile so the unlocked
     * first check in useOkHttp sees it from other threads.
     */
    private static volatile boolean okHttpRegistered;

    @SuppressWarnings("unchecked")
    public static void load(ImageLoadRequest request) {
        ImageView view = request.getImageView();
        useOkHttp(view.getContext());
        // A url hides any model or resource id set alongside it. With none set the source is null,
        // which Glide answers with the fallback drawable when one is given.
        Object source = request.getUrl() != null ? request.getUrl()
                : request.getModel() != null ? request.getModel()
                : request.getResourceId() != 0 ? Integer.valueOf(request.getResourceId()) : null;

        RequestOptions options = new RequestOptions()
                .priority(request.getPriority())
                .skipMemoryCache(request.isSkipMemoryCache())
                .onlyRetrieveFromCache(request.isOnlyFromCache());
        if (request.getPlaceholderResId() != 0) options = options.placeholder(request.getPlaceholderResId());
        if (request.getFallbackResId() != 0) options = options.fallback(request.getFallbackResId());
        if (request.getErrorResId() != 0) options = options.error(request.getErrorResId());
        if (!request.isAnimate()) options = options.dontAnimate();
        // Blur is added before rounded corners and MultiTransformation applies them in list order,
        // so the corners are cut from the already blurred bitmap.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (request.getBlurRadius() > 0) transformations.add(new BlurTransformation(request.getBlurRadius()));
        if (request.getCornerRadius() > 0) transformations.add(new RoundedCorners(request.getCornerRadius()));
        if (!transformations.isEmpty()) options = options.transform(new MultiTransformation<>(transformations));

        RequestBuilder<Drawable> builder = Glide.with(view).load(source).apply(options);
        if (request.isCrossFade()) builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        if (request.getListener() != null) builder = builder.listener(request.getListener());
        builder.into(view);
    }

    private static void useOkHttp(Context context) {
        if (okHttpRegistered) return;
        synchronized (ImageLoader.class) {
            // Checked again under the lock, so two threads that both passed the first check
            // replace the loader only once.
            if (okHttpRegistered) return;
            Glide.get(context).getRegistry()
                    .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
            okHttpRegistered = true;
        }
    }
}
