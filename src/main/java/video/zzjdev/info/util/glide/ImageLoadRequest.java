/*
 * Carries the settings for loading one image into an ImageView: model, url or resource id,
 * placeholder, fallback and error resources, caching flags, priority, listener, blur and corner
 * radius. Values are gathered on the nested Builder, whose only source is builder(), and build()
 * copies them into the request after rejecting a missing ImageView. The request exposes only
 * getters, so its fields keep the values they had when build() ran.
 */
package video.zzjdev.info.util.glide;

import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;

import video.zzjdev.info.R;

public class ImageLoadRequest {
    private Object model;
    private ImageView imageView;
    private int resourceId;
    private boolean crossFade;
    private boolean animate;
    private boolean onlyFromCache;
    /**
     * These initial values never take effect: the only constructor overwrites every field from the
     * Builder, so the Builder's defaults are the ones that count.
     */
    private int placeholderResId = 0;
    private int fallbackResId = 0;
    private int errorResId = 0;
    private Priority priority = Priority.NORMAL;
    private boolean skipMemoryCache;
    private String url;
    /**
     * Raw RequestListener type, so the listener's transcode type is not checked here.
     */
    private RequestListener listener = null;
    private int blurRadius;
    private int cornerRadius;


    /**
     * Private, so build() is the only way to get an instance; it copies each of the fifteen
     * builder fields.
     */
    private ImageLoadRequest(ImageLoadRequest.Builder builder) {
        this.model = builder.model;
        this.imageView = builder.imageView;
        this.resourceId = builder.resourceId;
        this.crossFade = builder.crossFade;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.onlyFromCache = builder.onlyFromCache;
        this.placeholderResId = builder.placeholderResId;
        this.fallbackResId = builder.fallbackResId;
        this.errorResId = builder.errorResId;
        this.priority = builder.priority;
        this.url = builder.url;
        this.listener = builder.listener;
	    this.animate = builder.animate;
        this.blurRadius = builder.blurRadius;
        this.cornerRadius = builder.cornerRadius;
    }


    /**
     * Each call yields a new Builder, so callers never share pending settings.
     */
    public static ImageLoadRequest.Builder builder() {
        return new ImageLoadRequest.Builder();
    }

    public Object getModel() {
        return model;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isAnimate() {
	    return animate;
    }

	public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isOnlyFromCache() {
        return onlyFromCache;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getFallbackResId() {
        return fallbackResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Priority getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public RequestListener getListener() {
        return listener;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getResourceId() {
        return resourceId;
    }

    /** 0 = no blur. */
    public int getBlurRadius() {
        return blurRadius;
    }

    /** In pixels; 0 = square corners. */
    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Mutable and not synchronized; every setter returns the same Builder for chaining, and none
     * of them checks its argument.
     */
    public static final class Builder {
        private Object model;
        private ImageView imageView;
        private int resourceId;
        private boolean crossFade = false;
        /**
         * animate defaults to true while crossFade defaults to false.
         */
        private boolean animate = true;
        private boolean onlyFromCache = false;
        /**
         * Placeholder and error both default to the same mipmap, while fallback defaults to 0.
         */
        private int placeholderResId = R.mipmap.logo2_foreground;
        private boolean skipMemoryCache = false;
        private int fallbackResId = 0;
        private int errorResId = R.mipmap.logo2_foreground;
        private Priority priority = Priority.NORMAL;
        private String url;
        private RequestListener listener = null;
        /**
         * Both radii default to 0, which the request's getters document as no blur and square
         * corners.
         */
        private int blurRadius;
        private int cornerRadius;

        /**
         * Private so builders come only from builder().
         */
        private Builder() {
        }

        /**
         * Accepts null; build() checks only the ImageView, so model, url and resourceId may all
         * stay unset.
         */
        public Builder model(Object model) {
            this.model = model;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder resourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder crossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

	    public Builder animate(boolean animate) {
		    this.animate = animate;
		    return this;
	    }

	    public Builder onlyFromCache(boolean onlyFromCache) {
            this.onlyFromCache = onlyFromCache;
            return this;
        }

        public Builder placeholder(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder fallback(int fallbackResId) {
            this.fallbackResId = fallbackResId;
            return this;
        }

        public Builder error(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder listener(RequestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder blurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public Builder cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * Can be called repeatedly: each call copies the current values, so later setter calls
         * don't change requests already built, though those requests share the same ImageView.
         */
        public ImageLoadRequest build() {
            if (imageView == null) {
                throw new IllegalStateException("imageview is required");
            }
            return new ImageLoadRequest(this);
        }
    }
}
