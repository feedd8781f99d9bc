/*
 * Glide RequestManager subclass that makes the app's own option and builder types appear where
 * Glide creates them. Default options are turned into AppRequestOptions before they are stored,
 * and every builder comes from the overridden as(). The cast in each as-variant and load method
 * depends on that override.
 */
package app.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {


    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    /**
     * 关键方法转自己定义的
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // An AppRequestOptions is passed through as it is; any other RequestOptions is applied
        // onto a new AppRequestOptions, which copies its set fields, so the stored defaults always
        // have the app type.
        super.setRequestOptions(toSet instanceof AppRequestOptions ? (AppRequestOptions) toSet : (AppRequestOptions) ((AppRequestOptions) (new AppRequestOptions()).apply(toSet)));
    }

    /**
     * Glide's asBitmap and asDrawable call this method and then apply options to its result, so
     * returning AppRequestBuilder here is what lets their casts below succeed.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder as(@NonNull Class resourceClass) {
        return new AppRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder asDrawable() {
        return (AppRequestBuilder) super.asDrawable();

    }


    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // Both load overloads and loadDrawable start from asDrawable() and then set the model on
        // that builder.
        return (AppRequestBuilder) this.asDrawable().load(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return (AppRequestBuilder) this.asDrawable().load(string);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> loadDrawable(@Nullable String url) {
        // Same call as load(String); the declared return type spares callers a cast.
        return (AppRequestBuilder) this.asDrawable().load(url);
    }
}
