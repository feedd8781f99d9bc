package app.browser;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Overrides each chainable option only to cast the result back to AppRequestOptions, so callers
 * keep this type while chaining.
 */
public final class AppRequestOptions extends p.d.a.o.e implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions a(@NonNull p.d.a.o.a<?> other) {
        // Each cast assumes the superclass returns an AppRequestOptions; any other type would
        // throw ClassCastException here.
        return (AppRequestOptions) super.a(other);
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a A(boolean value) {
        return (AppRequestOptions) super.A(value);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a d() {
        return (AppRequestOptions) super.d();
    }


    @Override
    @CheckResult
    public p.d.a.o.a e_4() {
        return (AppRequestOptions) super.e_4();
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a f(@NonNull Class resourceClass) {
        return (AppRequestOptions) super.f(resourceClass);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a g(@NonNull p.d.a.k.p.i strategy) {
        return (AppRequestOptions) super.g(strategy);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a h(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.h(strategy);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a i(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.i(resourceId);
    }


    @Override
    @NonNull
    public p.d.a.o.a k() {
        // Unlike the other overrides, this sets t directly and returns this same instance rather
        // than calling super.k.
        t = true;
        return this;
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a l() {
        return (AppRequestOptions) super.l();
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a m() {
        return (AppRequestOptions) super.m();
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a n() {
        return (AppRequestOptions) super.n();
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a p(int width, int height) {
        return (AppRequestOptions) super.p(width, height);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a q(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.q(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a r(@NonNull Priority priority) {
        return (AppRequestOptions) super.r(priority);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a t(@NonNull p.d.a.k.j option, @NonNull Object value) {
        return (AppRequestOptions) super.t(option, value);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a u(@NonNull p.d.a.k.i signature) {
        return (AppRequestOptions) super.u(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a v(boolean isCacheable) {
        return (AppRequestOptions) super.v(isCacheable);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.o.a w(@NonNull p.d.a.k.n_2 transformation) {
        // Goes through x with true instead of super.w.
        return (AppRequestOptions) this.x(transformation, true);
    }

    @Override
    @NonNull
    public p.d.a.o.a b() {
        return (AppRequestOptions) super.b();
    }


    @Override
    @CheckResult
    public Object clone() {
        // clone delegates to e_4, so both give the same result, cast to this type.
        return (AppRequestOptions) super.e_4();
    }
}
