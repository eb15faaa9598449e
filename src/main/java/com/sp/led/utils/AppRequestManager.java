package com.sp.led.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * 请求开始
 */
public class AppRequestManager extends RequestManager {

    /**
     * 构造器
     * @param glide glide
     * @param lifecycle lifecycle
     * @param treeNode treeNode
     * @param context context
     */
    public AppRequestManager(Glide glide, Lifecycle lifecycle,
                             RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The casts in asBitmap(), asDrawable() and loadString() hold only if the superclass creates its builders
        // through this override.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * loading string
     * @param str string
     * @return AppRequestBuilder
     */
    public AppRequestBuilder<Drawable> loadString(String str) {
        return (AppRequestBuilder<Drawable>) super.load(str);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Plain RequestOptions are copied into a new AppRequestOptions; AppRequestOptions pass
        // through unchanged, so the AppRequestOptions casts stay valid.
        super.setRequestOptions((!(options instanceof AppRequestOptions)) ? new AppRequestOptions().apply(options) : options);
    }
}
