// Stand-in for HtmlTextView (org.sufficientlysecure:html-textview, not served): a TextView that shows
// HTML through the platform's Html.fromHtml, with tappable links, and an image getter that loads <img>
// pictures with Glide and fits them to the view's width.
package org.sufficientlysecure.htmltextview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class HtmlTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {
    fun setHtml(html: String, imageGetter: Html.ImageGetter?) {
        // A null tag handler means only tags the platform's Html supports render here, while the
        // library's HtmlTextView adds its own handler for more tags, such as lists.
        text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null)
        movementMethod = LinkMovementMethod.getInstance()
    }
}

class HtmlHttpImageGetter(private val textView: TextView) : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable {
        val holder = LoadedDrawable()
        if (source.isNullOrEmpty()) return holder
        // Glide loads the picture here, while the library's getter fetches it with its own HTTP
        // request.
        Glide.with(textView).asBitmap().load(source).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val picture = BitmapDrawable(textView.resources, resource)
                val available = textView.width - textView.paddingLeft - textView.paddingRight
                val scale = if (available > 0 && resource.width > available) available.toFloat() / resource.width else 1f
                val width = (resource.width * scale).toInt()
                val height = (resource.height * scale).toInt()
                picture.setBounds(0, 0, width, height)
                holder.picture = picture
                holder.setBounds(0, 0, width, height)
                textView.text = textView.text
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        return holder
    }

    /** Empty until its picture has loaded. */
    private class LoadedDrawable : Drawable() {
        var picture: Drawable? = null
        override fun draw(canvas: Canvas) { picture?.draw(canvas) }
        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
