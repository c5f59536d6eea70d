/*
 * Loads images into an ImageView through Glide; loadImage picks the request owner and applies the
 * options that toRequestOptions builds from an optional ImageOptions.
 */
package app.assistant

import android.app.Activity
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.transform.RoundedCornersTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

/**
 * Loads url into this view with a 300 ms cross-fade.
 */
fun ImageView.loadImage(
  fragment: Fragment? = null,
  activity: Activity? = null,
  url: String? = null,
  options: ImageOptions? = null
) {
  // A fragment wins over an activity, and the view itself is the last choice; the chosen owner
  // bounds the request's lifetime.
  when {
    fragment != null -> Glide.with(fragment)
    activity != null -> Glide.with(activity)
    else -> Glide.with(this)
  }
    .load(url)
    .apply(toRequestOptions(options))
    .transition(
      DrawableTransitionOptions.withCrossFade(
        DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
      )
    )
    .into(this)
}

/**
 * Null options give a default RequestOptions; otherwise the corner radius, the three drawables
 * and, if set, circle crop are applied.
 */
fun toRequestOptions(imageOptions: ImageOptions?): RequestOptions = RequestOptions()
  .apply {
    if (imageOptions != null) {
      transform(RoundedCornersTransform(imageOptions.cornerRadius, 0))
      placeholder(imageOptions.placeholder)
      error(imageOptions.error)
      fallback(imageOptions.fallback)
      if (imageOptions.isCircleCrop) {
        circleCrop()
      }
    }
  }
