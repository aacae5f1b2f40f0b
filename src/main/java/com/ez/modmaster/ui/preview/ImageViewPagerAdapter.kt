/*
 * Shows each URL in images as one ViewPager page, an ImageView cropped to fill the page and loaded
 * by Glide.
 */
package com.ez.modmaster.ui.preview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide

/**
 * One page per image URL.
 */
class ImageViewPagerAdapter(
    private val context: Context,
    private val images: MutableList<String>
) : PagerAdapter() {

    override fun getCount() = images.size

    /**
     * instantiateItem returns the ImageView itself as the page key, so identity is enough to match
     * a page to its view.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        Glide.with(context).load(images[position]).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Nothing is cached, so returning to a page builds a new ImageView and loads it again.
        container.removeView(`object` as View)
    }
}
