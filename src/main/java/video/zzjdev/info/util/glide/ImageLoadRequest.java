package video.zzjdev.info.util.glide;

import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;

import video.zzjdev.info.R;

/**
 * One image load's settings, created only through Builder. No setters exist, so values cannot
 * change after build, and imageView is never null.
 */
public class ImageLoadRequest {
    private Object model;
    private ImageView imageView;
    private int resourceId;
    private boolean crossFade;
    private boolean animate;
    private boolean onlyFromCache;
    private int placeholderResId = 0;
    private int fallbackResId = 0;
    private Priority priority = Priority.NORMAL;
    private boolean skipMemoryCache;
    private String url;
    private RequestListener listener = null;


    /**
     * Copies the builder's values, so later builder changes do not affect this request.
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
        this.priority = builder.priority;
        this.url = builder.url;
        this.listener = builder.listener;
	    this.animate = builder.animate;
    }


    public static ImageLoadRequest.Builder newBuilder() {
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

    /**
     * Each build() call returns a separate request, so one builder can produce several.
     */
    public static final class Builder {
        private Object model;
        private ImageView imageView;
        private int resourceId;
        private boolean crossFade = false;
        private boolean animate = true;
        private boolean onlyFromCache = false;
        /**
         * These builder defaults replace the 0 defaults declared on ImageLoadRequest, because the
         * constructor always copies from the builder.
         */
        private int placeholderResId = R.mipmap.logo2_foreground;
        private boolean skipMemoryCache = false;
        private int fallbackResId = 0;
        private int errorResId = R.mipmap.logo2_foreground;
        private Priority priority = Priority.NORMAL;
        private String url;
        private RequestListener listener = null;

        /**
         * Private so builders come only from newBuilder().
         */
        private Builder() {
        }

        public Builder setModel(Object model) {
            this.model = model;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

	    public Builder setAnimate(boolean animate) {
		    this.animate = animate;
		    return this;
	    }

	    public Builder setOnlyFromCache(boolean onlyFromCache) {
            this.onlyFromCache = onlyFromCache;
            return this;
        }

        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setFallbackResId(int fallbackResId) {
            this.fallbackResId = fallbackResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setListener(RequestListener listener) {
            this.listener = listener;
            return this;
        }

        public ImageLoadRequest build() {
            // A missing target view fails here at build time rather than later during the load.
            if (imageView == null) {
                throw new IllegalStateException("imageview is required");
            }
            return new ImageLoadRequest(this);
        }
    }
}
