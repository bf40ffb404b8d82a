package com.torlemex.baselib.ext

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torlemex.baselib.glide.GlideRoundTransform
import java.io.File

/*
 * Glide 加载图片
 *
 * Every loader takes the same leading arguments, so they can be passed by position:
 * (context, activity, fragment, view, url, ...). The first four are the host that Glide binds
 * the request to (its lifecycle ends the load); the first non-null one is used, and with none
 * the image view itself is the host. url is anything Glide can load: a String path or URL, a
 * drawable resource id, a Uri or a File. Resource ids of 0 mean "none".
 *
 * Call sites name the same arguments in several ways (view, wrapperImg, itemView, ... for the
 * host; url, path, photoUrl, ... for the source), so each loader also takes those names. They
 * all have defaults: the first non-null host, the first non-null source, the first radius that
 * is not negative and the first resource id that is not 0 win.
 */

/** A frame at one second in, so a video that fades in from black still shows a picture. */
private const val VIDEO_THUMBNAIL_FRAME_MICROS = 1_000_000L

/** Corner radius of glideRoundLoader when the caller gives none. */
private const val DEFAULT_ROUND_RADIUS_DP = 5f

/**
 * 普通加载
 */
fun ImageView.glideLoader(
    context: Any? = null,
    activity: Activity? = null,
    fragment: Fragment? = null,
    view: View? = null,
    url: Any? = null,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    @DrawableRes fallback: Int = 0,
    wrapperImg: View? = null,
    it: View? = null,
    path: Any? = null,
    photoUrl: Any? = null,
    @DrawableRes placeHolderImage: Int = 0,
    @DrawableRes errorImage: Int = 0,
    @DrawableRes fallbackImage: Int = 0,
) {
    loadInto(
        glideHost(context, activity, fragment, view, wrapperImg, it),
        firstSource(url, path, photoUrl),
        null,
        firstRes(placeholder, placeHolderImage),
        firstRes(error, errorImage),
        firstRes(fallback, fallbackImage)
    )
}

/**
 * 居中裁剪加载
 */
fun ImageView.glideLoaderCenterCrop(
    context: Any? = null,
    activity: Activity? = null,
    fragment: Fragment? = null,
    view: View? = null,
    url: Any? = null,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    @DrawableRes fallback: Int = 0,
    mRootView: View? = null,
    itemView: View? = null,
    rvAdapter: View? = null,
    urlPath: Any? = null,
    provider: Any? = null,
    imageUrl: Any? = null,
    @DrawableRes loadingColor: Int = 0,
    @DrawableRes errorColor: Int = 0,
    @DrawableRes placeHolderColor: Int = 0,
) {
    loadInto(
        glideHost(context, activity, fragment, view, mRootView, itemView, rvAdapter),
        firstSource(url, urlPath, provider, imageUrl),
        arrayOf(CenterCrop()),
        firstRes(placeholder, loadingColor, placeHolderColor),
        firstRes(error, errorColor),
        fallback
    )
}

/**
 * 圆角加载：先居中裁剪，再按 radius(px) 切圆角；不传 radius 时为 5dp
 */
fun ImageView.glideRoundLoader(
    context: Any? = null,
    activity: Activity? = null,
    fragment: Fragment? = null,
    view: View? = null,
    url: Any? = null,
    @Px radius: Int = -1,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    @DrawableRes fallback: Int = 0,
    wrapperImg: View? = null,
    mRootView: View? = null,
    it: View? = null,
    itemView: View? = null,
    jumpToPreviewInParentView: View? = null,
    loadingRes: View? = null,
    mView: View? = null,
    photoUrl: Any? = null,
    skuPhotoPath: Any? = null,
    urlPath: Any? = null,
    path: Any? = null,
    imgUrl: Any? = null,
    provider: Any? = null,
    photo: Any? = null,
    httpUrl: Any? = null,
    imagePath: Any? = null,
    imageUrl: Any? = null,
    data: Any? = null,
    imageURL: Any? = null,
    @Px roundRadius: Int = -1,
    @Px radiusDp: Int = -1,
    @Px mRadiusDP: Int = -1,
    @Px roundCornerDp: Int = -1,
    @Px roundDimension: Int = -1,
    @Px roundDp: Int = -1,
    @Px imageRadius: Int = -1,
    @Px roundSize: Int = -1,
    @Px round: Int = -1,
    @Px cornersRadius: Int = -1,
) {
    val corner = cornerRadius(
        radius, roundRadius, radiusDp, mRadiusDP, roundCornerDp, roundDimension, roundDp,
        imageRadius, roundSize, round, cornersRadius
    )
    loadInto(
        glideHost(
            context, activity, fragment, view, wrapperImg, mRootView, it, itemView,
            jumpToPreviewInParentView, loadingRes, mView
        ),
        firstSource(
            url, photoUrl, skuPhotoPath, urlPath, path, imgUrl, provider, photo, httpUrl,
            imagePath, imageUrl, data, imageURL
        ),
        arrayOf(CenterCrop(), GlideRoundTransform(corner)),
        placeholder,
        error,
        fallback
    )
}

/**
 * 圆形加载（头像等）
 */
fun ImageView.glideCircleCropLoader(
    context: Any? = null,
    activity: Activity? = null,
    fragment: Fragment? = null,
    view: View? = null,
    url: Any? = null,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    @DrawableRes fallback: Int = 0,
    mRootView: View? = null,
    mActivity: Activity? = null,
    holder: View? = null,
    itemView: View? = null,
    urlPath: Any? = null,
    photoPath: Any? = null,
    provider: Any? = null,
    imgUrl: Any? = null,
    headerUrl: Any? = null,
    @DrawableRes defaultResId: Int = 0,
    @DrawableRes defaultImage: Int = 0,
    @DrawableRes errorResId: Int = 0,
    @DrawableRes errorImage: Int = 0,
    @DrawableRes nullResId: Int = 0,
    @DrawableRes fallbackImage: Int = 0,
) {
    loadInto(
        glideHost(context, activity, fragment, view, mRootView, mActivity, holder, itemView),
        firstSource(url, urlPath, photoPath, provider, imgUrl, headerUrl),
        arrayOf(CircleCrop()),
        firstRes(placeholder, defaultResId, defaultImage),
        firstRes(error, errorResId, errorImage),
        firstRes(fallback, nullResId, fallbackImage)
    )
}

/**
 * 加载视频的一帧作为缩略图
 */
fun ImageView.glideVideoThumbnail(
    context: Any? = null,
    activity: Activity? = null,
    fragment: Fragment? = null,
    view: View? = null,
    url: Any? = null,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    @DrawableRes fallback: Int = 0,
    it: View? = null,
    path: Any? = null,
) {
    val request = glideHost(context, activity, fragment, view, it)
        .loadModel(firstSource(url, path))
        .frame(VIDEO_THUMBNAIL_FRAME_MICROS)
    request.withPlaceholders(placeholder, error, fallback).into(this)
}

/**
 * 圆角加载，图片控件作为第一个参数传入；T 为 Glide 解码成的资源类型（Drawable、Bitmap 等）
 */
inline fun <reified T : Any> glideRoundLoader(
    imageView: ImageView,
    view: View? = null,
    url: Any? = null,
    @Px radius: Int = -1,
) {
    glideRoundInto(T::class.java, imageView, view, url, radius)
}

/**
 * 圆形加载，图片控件作为第一个参数传入；T 为 Glide 解码成的资源类型（Drawable、Bitmap 等）
 */
inline fun <reified T : Any> glideCircleCropLoader(
    imageView: ImageView,
    view: View? = null,
    url: Any? = null,
) {
    glideCircleCropInto(T::class.java, imageView, view, url)
}

@PublishedApi
internal fun <T> glideRoundInto(resourceClass: Class<T>, imageView: ImageView, view: View?, url: Any?, @Px radius: Int) {
    imageView.glideHost(view)
        .`as`(resourceClass)
        .load(url)
        .transform(CenterCrop(), GlideRoundTransform(imageView.cornerRadius(radius)))
        .into(imageView)
}

@PublishedApi
internal fun <T> glideCircleCropInto(resourceClass: Class<T>, imageView: ImageView, view: View?, url: Any?) {
    imageView.glideHost(view)
        .`as`(resourceClass)
        .load(url)
        .transform(CircleCrop())
        .into(imageView)
}

/**
 * 加载图标：图标的地址写在字符串资源里（iconStrId 等为 R.string 的 id）
 */
fun ImageView.loaderIcon(
    context: Any? = null,
    activity: Activity? = null,
    fragment: Fragment? = null,
    view: View? = null,
    @StringRes iconStrId: Int = 0,
    wrapperImg: View? = null,
    @StringRes iconResId: Int = 0,
    @StringRes imgId: Int = 0,
    @StringRes resId: Int = 0,
    @StringRes provider: Int = 0,
    @StringRes iconRes: Int = 0,
    @StringRes icon: Int = 0,
) {
    val stringId = firstRes(iconStrId, iconResId, imgId, resId, provider, iconRes, icon)
    if (stringId == 0) return
    loadInto(
        glideHost(context, activity, fragment, view, wrapperImg),
        this.context.getString(stringId),
        null,
        0,
        0,
        0
    )
}

/**
 * 加载图标，宿主为 icon（一般是条目的 itemView）
 */
fun ImageView.loaderIcon(icon: View?, @StringRes iconStrId: Int) {
    loaderIcon(view = icon, iconStrId = iconStrId)
}

/**
 * The request manager of the first non-null host, or of this view when there is none.
 */
private fun ImageView.glideHost(vararg hosts: Any?): RequestManager =
    when (val host = hosts.firstOrNull { h -> h != null }) {
        is Fragment -> Glide.with(host)
        is FragmentActivity -> Glide.with(host)
        is Activity -> Glide.with(host)
        is View -> Glide.with(host)
        is Context -> Glide.with(host)
        else -> Glide.with(this)
    }

/**
 * The first radius that is not negative, or DEFAULT_ROUND_RADIUS_DP in pixels when none is.
 */
private fun ImageView.cornerRadius(vararg radii: Int): Int =
    radii.firstOrNull { r -> r >= 0 } ?: TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ROUND_RADIUS_DP, resources.displayMetrics
    ).toInt()

private fun firstSource(vararg sources: Any?): Any? = sources.firstOrNull { s -> s != null }

private fun firstRes(vararg ids: Int): Int = ids.firstOrNull { id -> id != 0 } ?: 0

/**
 * Picks Glide's typed load for the known model types, so a resource id keeps Glide's resource
 * signature; anything else goes through load(Object).
 */
private fun RequestManager.loadModel(source: Any?): RequestBuilder<Drawable> =
    when (source) {
        is String -> load(source)
        is Int -> load(source)
        is Uri -> load(source)
        is File -> load(source)
        is Bitmap -> load(source)
        else -> load(source)
    }

private fun <T> RequestBuilder<T>.withPlaceholders(
    @DrawableRes placeholder: Int,
    @DrawableRes error: Int,
    @DrawableRes fallback: Int
): RequestBuilder<T> {
    var request = this
    if (placeholder != 0) request = request.placeholder(placeholder)
    if (error != 0) request = request.error(error)
    if (fallback != 0) request = request.fallback(fallback)
    return request
}

private fun ImageView.loadInto(
    manager: RequestManager,
    source: Any?,
    transforms: Array<Transformation<Bitmap>>?,
    @DrawableRes placeholder: Int,
    @DrawableRes error: Int,
    @DrawableRes fallback: Int
) {
    var request = manager.loadModel(source)
    if (transforms != null) {
        request = request.transform(*transforms)
    }
    request.withPlaceholders(placeholder, error, fallback).into(this)
}
