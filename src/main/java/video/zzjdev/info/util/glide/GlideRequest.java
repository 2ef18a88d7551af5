/*
 * Glide request builder that re-declares the inherited option, thumbnail, listener and load
 * methods so each returns GlideRequest instead of RequestBuilder, letting chained calls keep this
 * type. Apart from getDownloadOnlyRequest, each override calls the superclass method and casts the
 * result. The cast holds because those methods hand back this builder or a clone of it, and
 * cloning keeps the runtime class. The download-only path reuses the copy constructor to switch
 * the transcode type to File.
 */
package video.zzjdev.info.util.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Request builder whose option methods return this type, so that
 * {@link com.bumptech.glide.request.BaseRequestOptions} methods can be chained in the fluent API.
 **/
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Copies another builder's model and options into a request of a new transcode class;
     * getDownloadOnlyRequest relies on it to turn any request into a File request.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Package-private, so code outside this package cannot create one directly; all four required
     * arguments go straight to RequestBuilder.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Wraps this request in a File-typed copy and applies the inherited download-only options to
     * it. The apply call hits the override below, so the result is already a GlideRequest.
     */
    @CheckResult
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Scales the target size by the given factor before decoding; like the overrides after it, it
     * adds no logic and only narrows the return type.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Both pool flags choose which executor pool Glide runs the load on; only the return type
     * changes here.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>)super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>)super.useAnimationPool(flag);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // When true, the load fails instead of fetching from the source if the resource is not
        // already cached.
        return (GlideRequest<TranscodeType>)super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>)super.priority(priority);
    }

    /**
     * The Drawable and resource-id overloads of placeholder, fallback and error differ only in how
     * the image is supplied.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.placeholder(drawable);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>)super.placeholder(resourceId);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        // Glide shows the fallback when the model is null and the error image when the load fails.
        return (GlideRequest<TranscodeType>)super.fallback(drawable);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> fallback(int resourceId) {
        return (GlideRequest<TranscodeType>)super.fallback(resourceId);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> error(Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.error(drawable);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> error(int resourceId) {
        return (GlideRequest<TranscodeType>)super.error(resourceId);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        return (GlideRequest<TranscodeType>)super.theme(theme);
    }

    /**
     * Skipping the memory cache still allows disk caching, which diskCacheStrategy controls
     * separately.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>)super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>)super.override(width, height);
    }

    /**
     * Single-size form: override(200) asks for a 200 by 200 target, the same as override(200,
     * 200).
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>)super.override(size);
    }

    /**
     * The key is mixed into the cache key, so changing it forces a fresh load for the same model.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> signature(Key key) {
        return (GlideRequest<TranscodeType>)super.signature(key);
    }

    /**
     * The shared type parameter Y makes the compiler reject a value whose type does not match the
     * option.
     */
    @CheckResult
    @Override public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y y) {
        return (GlideRequest<TranscodeType>)super.set(option, y);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> decode(Class<?> clazz) {
        return (GlideRequest<TranscodeType>)super.decode(clazz);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>)super.encodeFormat(format);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> encodeQuality(int quality) {
        return (GlideRequest<TranscodeType>)super.encodeQuality(quality);
    }

    /**
     * Picks the video frame to decode, given in microseconds.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> frame(long value) {
        return (GlideRequest<TranscodeType>)super.frame(value);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> format(DecodeFormat format) {
        return (GlideRequest<TranscodeType>)super.format(format);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>)super.disallowHardwareConfig();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>)super.downsample(strategy);
    }

    /**
     * Timeout in milliseconds for the fetchers that read it.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> timeout(int value) {
        return (GlideRequest<TranscodeType>)super.timeout(value);
    }

    /**
     * Optional variants skip the crop when no bitmap transformation fits the resource class; the
     * plain variants fail in that case instead.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>)super.optionalCenterCrop();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>)super.centerCrop();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>)super.optionalFitCenter();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>)super.fitCenter();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>)super.optionalCenterInside();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>)super.centerInside();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>)super.optionalCircleCrop();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>)super.circleCrop();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>)super.transform(transformation);
    }

    /**
     * Several transformations are applied in the given order, each receiving the previous one's
     * output.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> transform(Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>)super.transform(transformations);
    }

    @CheckResult
    @SuppressWarnings("unchecked") @Override @Deprecated public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>)super.transforms(transformations);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> optionalTransform(
            Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>)super.optionalTransform(transformation);
    }

    /**
     * Class-scoped forms attach the transformation to one resource class, for example Bitmap,
     * rather than the default bitmap path.
     */
    @CheckResult
    @Override public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> resourceClass,
                                                                       Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>)super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    @Override public <Y> GlideRequest<TranscodeType> transform(Class<Y> resourceClass,
                                                               Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>)super.transform(resourceClass, transformation);
    }

    /**
     * Removes the transformations set so far, including those added by centerCrop and the other
     * crop calls.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>)super.dontTransform();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>)super.dontAnimate();
    }

    /**
     * After lock, further option changes throw unless autoClone is on. With autoClone, each change
     * works on a clone, so the returned object may be new and must be used, which is why
     * CheckResult is on these methods.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> lock() {
        return (GlideRequest<TranscodeType>)super.lock();
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> autoClone() {
        return (GlideRequest<TranscodeType>)super.autoClone();
    }

    /**
     * Merges another options object into this one; only options set on the argument replace values
     * here.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>)super.apply(options);
    }

    /**
     * The wildcard lets a transition written for a supertype of TranscodeType be used.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> transition(
            TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>)super.transition(transitionOptions);
    }

    /**
     * Replaces any listeners set so far, whereas addListener below appends one.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> listener(
            RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>)super.listener(requestListener);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> addListener(
            RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>)super.addListener(requestListener);
    }

    /**
     * The error request starts only when this one fails; the Object form builds that request from
     * a model.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> error(
            RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>)super.error(builder);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> error(Object o) {
        return (GlideRequest<TranscodeType>)super.error(o);
    }

    /**
     * Thumbnail requests load alongside the main one and are shown until it finishes; the varargs
     * and List forms chain several.
     */
    @CheckResult
    @SuppressWarnings("unchecked") @Override public GlideRequest<TranscodeType> thumbnail(
            RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>)super.thumbnail(builder);
    }

    /**
     * @see RequestBuilder#thumbnail(RequestBuilder[])
     */
    @CheckResult
    @SafeVarargs @SuppressWarnings("unchecked") @Override public final GlideRequest<TranscodeType> thumbnail(
            RequestBuilder<TranscodeType>... builders) {
        return (GlideRequest<TranscodeType>)super.thumbnail(builders);
    }

    @CheckResult
    @Override public GlideRequest<TranscodeType> thumbnail(List<RequestBuilder<TranscodeType>> builders) {
        return (GlideRequest<TranscodeType>)super.thumbnail(builders);
    }

    /**
     * Deprecated float form derives the thumbnail from this request at a fraction of its size, for
     * example 0.25 for a quarter-size thumbnail.
     */
    @CheckResult
    @SuppressWarnings("unchecked") @Override @Deprecated public GlideRequest<TranscodeType> thumbnail(float thumbSizeMultiplier) {
        return (GlideRequest<TranscodeType>)super.thumbnail(thumbSizeMultiplier);
    }

    /**
     * Each load overload sets the model, replacing any earlier one; unlike the option methods,
     * only the deprecated URL form carries CheckResult.
     */
    @SuppressWarnings("unchecked") @Override public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest<TranscodeType>)super.load(model);
    }

    @SuppressWarnings("unchecked") @Override public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequest<TranscodeType>)super.load(bitmap);
    }

    @SuppressWarnings("unchecked") @Override public GlideRequest<TranscodeType> load(
            Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.load(drawable);
    }

    @SuppressWarnings("unchecked") @Override public GlideRequest<TranscodeType> load(String string) {
        return (GlideRequest<TranscodeType>)super.load(string);
    }

    @SuppressWarnings("unchecked") @Override public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest<TranscodeType>)super.load(uri);
    }

    @SuppressWarnings("unchecked") @Override public GlideRequest<TranscodeType> load(File file) {
        return (GlideRequest<TranscodeType>)super.load(file);
    }

    @SuppressWarnings("unchecked") @Override public GlideRequest<TranscodeType> load(
            Integer resourceId) {
        return (GlideRequest<TranscodeType>)super.load(resourceId);
    }

    @CheckResult
    @SuppressWarnings("unchecked") @Override @Deprecated public GlideRequest<TranscodeType> load(
            URL url) {
        return (GlideRequest<TranscodeType>)super.load(url);
    }

    /**
     * The byte array is itself the model and is decoded directly rather than fetched.
     */
    @SuppressWarnings("unchecked") @Override public GlideRequest<TranscodeType> load(byte[] model) {
        return (GlideRequest<TranscodeType>)super.load(model);
    }

    /**
     * Object.clone keeps the runtime class, so the cast to GlideRequest is valid for the copy.
     */
    @CheckResult
    @Override public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>)super.clone();
    }
}
