/*
 * Subclass of Glide's RequestBuilder in which every override calls the same Glide method and hands
 * back the result typed as AppRequestBuilder, so a chain of calls keeps this type from start to
 * end. AppRequestManager.as creates these builders, and the manager's asBitmap, asDrawable and
 * load methods hand them out. The casts hold because Glide returns either this builder or a clone
 * of it, and the clone is made through Object.clone, which keeps the runtime class. Options set
 * here apply only to the one request being built.
 */
package app.browser;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Instances are created by AppRequestManager.as, which passes its own fields glide and context.
     */
    public AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * Glide's clone copies this builder's options and state into a new instance; Object.clone
     * underneath keeps the runtime class, so the cast to AppRequestBuilder always holds.
     */
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> other) {
        // The cast assumes super.apply returns this builder type; any other type throws
        // ClassCastException.
        return (AppRequestBuilder<TranscodeType>) super.apply(other);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        super.addListener(requestListener);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // super.listener clears the listeners before adding this one; addListener leaves them as
        // they are.
        super.listener(requestListener);
        return this;
    }

    /**
     * The id may name a drawable or a raw resource, as both annotations allow; the model is set on
     * the builder that the cast returns.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer thumbResId) {
        return (AppRequestBuilder<TranscodeType>) super.load(thumbResId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Stores the model and marks it set, and returns this same builder.
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable String model) {
        // Same as load(Object), taking a String model.
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> centerInside() {
        return (AppRequestBuilder<TranscodeType>) super.centerInside();
    }


    /**
     * Sets the class to decode into before the result is transcoded to TranscodeType.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * Picks which stages Glide writes to its disk cache; for example, DiskCacheStrategy.NONE
     * stores nothing, and ALL stores both the source data and the decoded resource.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    /**
     * Shown when the load fails; with a null model, Glide also shows it when no fallback drawable
     * is set.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
    }


    /**
     * The optional variants apply the transformation only where Glide has one for the decoded
     * type, and they do not fail the load when it has none.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }


    /**
     * Fixes the decode size in pixels instead of measuring the target view; for example,
     * override(200, 100) decodes toward 200 by 100 whatever the view's size.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }


    /**
     * The drawable shows in the target while the load runs.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }


    /**
     * Options are stored keyed by the Option object, so setting the same Option again replaces its
     * earlier value.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> set(@NonNull Option option, @NonNull Object value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        // The key becomes part of the cache key, so a new signature makes Glide miss entries
        // cached under the old one for the same model.
        return (AppRequestBuilder<TranscodeType>) super.signature(signature);
    }


    /**
     * In Glide, true bypasses the memory cache and false uses it, whatever the parameter name
     * suggests.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean isCacheable) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(isCacheable);
    }


    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean value) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(value);
    }
}
