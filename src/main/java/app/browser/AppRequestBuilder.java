package app.browser;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Overrides each chainable call only to keep AppRequestBuilder as the result type, so app code can
 * chain without casts.
 */
public class AppRequestBuilder<TranscodeType> extends p.d.a.f<TranscodeType> implements Cloneable {

    /**
     * Instances are created by AppRequestManager.d, which passes its own fields a and b as glide
     * and context.
     */
    public AppRequestBuilder(@NonNull p.d.a.c glide, @NonNull p.d.a.g requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        // Cast to keep the builder type for chaining after a copy.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    public p.d.a.o.a e_4() {
        // e_4 returns clone(), so both give a copy of this builder type.
        return clone();
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.f C_2(@NonNull p.d.a.o.a other) {
        // The cast assumes super.C_2 returns this builder type; any other type throws
        // ClassCastException.
        return (AppRequestBuilder<TranscodeType>) super.C_2(other);
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.f B(@Nullable p.d.a.o.d requestListener) {
        super.B(requestListener);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.f H(@Nullable p.d.a.o.d requestListener) {
        // Clears the field H before adding the listener through super.B; B itself leaves H as it
        // is.
        this.H = null;
        super.B(requestListener);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.f I(@DrawableRes @Nullable @RawRes Integer thumbResId) {
        return (AppRequestBuilder<TranscodeType>) super.I(thumbResId);
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.f J(@Nullable Object model) {
        // Stores the model in G and sets J directly, without calling the superclass, and returns
        // this same builder.
        this.G = model;
        this.J = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.f K(@Nullable String model) {
        // Same as J(Object), taking a String model.
        this.G = model;
        this.J = true;
        return this;
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a a(@NonNull p.d.a.o.a other) {
        // a routes to super.C_2 rather than super.a, so both names behave the same here.
        return (AppRequestBuilder<TranscodeType>) super.C_2(other);
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a d() {
        return (AppRequestBuilder<TranscodeType>) super.d();
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a f(@NonNull Class resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.f(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a g(@NonNull p.d.a.k.p.i strategy) {
        return (AppRequestBuilder<TranscodeType>) super.g(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a h(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a i(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.i(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a l() {
        return (AppRequestBuilder<TranscodeType>) super.l();
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a m() {
        return (AppRequestBuilder<TranscodeType>) super.m();
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a n() {
        return (AppRequestBuilder<TranscodeType>) super.n();
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a p(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.p(width, height);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a q(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.q(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a r(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.r(priority);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a t(@NonNull p.d.a.k.j option, @NonNull Object value) {
        return (AppRequestBuilder<TranscodeType>) super.t(option, value);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a u(@NonNull p.d.a.k.i signature) {
        return (AppRequestBuilder<TranscodeType>) super.u(signature);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a v(boolean isCacheable) {
        return (AppRequestBuilder<TranscodeType>) super.v(isCacheable);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a w(@NonNull p.d.a.k.n_2 transformation) {
        // Goes through x with true instead of super.w.
        return (AppRequestBuilder<TranscodeType>) this.x(transformation, true);
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a A(boolean value) {
        return (AppRequestBuilder<TranscodeType>) super.A(value);
    }
}
