package app.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

public class AppRequestManager extends p.d.a.g {


    public AppRequestManager(@NonNull p.d.a.c glide, @NonNull p.d.a.l.h lifecycle, @NonNull p.d.a.l.m_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    /**
     * 关键方法转自己定义的
     */
    @Override
    public void q(@NonNull p.d.a.o.e toSet) {
        // Options that are not already AppRequestOptions are applied onto a fresh
        // AppRequestOptions, so the superclass always receives this type.
        super.q(toSet instanceof AppRequestOptions ? (AppRequestOptions) toSet : (AppRequestOptions) ((AppRequestOptions) (new AppRequestOptions()).a(toSet)));
    }

    @Override
    @NonNull
    @CheckResult
    public p.d.a.f d(@NonNull Class resourceClass) {
        // Returns AppRequestBuilder so every builder from this manager has the app's type.
        return new AppRequestBuilder(this.a, this, resourceClass, this.b);
    }

    @Override
    @NonNull
    @CheckResult
    public p.d.a.f f() {
        return (AppRequestBuilder) super.f();
    }

    @Override
    @NonNull
    @CheckResult
    public p.d.a.f k() {
        return (AppRequestBuilder) super.k();

    }


    @Override
    @NonNull
    @CheckResult
    public p.d.a.f m(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // m, n and loadDrawable all start from k() and then set the model on that builder.
        return (AppRequestBuilder) this.k().I(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public p.d.a.f n(@Nullable String string) {
        return (AppRequestBuilder) this.k().K(string);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> loadDrawable(@Nullable String url) {
        // Same call as n(String); the declared return type spares callers a cast.
        return (AppRequestBuilder) this.k().K(url);
    }
}
