/*
 * Stand-in for the Facebook share models (com.facebook:facebook-share): the link content the
 * settings screen shares.
 */
package com.facebook.share.model

import android.net.Uri

abstract class ShareContent<P : ShareContent<P, E>, E>(val contentUrl: Uri?)

class ShareLinkContent private constructor(val quote: String?, contentUrl: Uri?) :
    ShareContent<ShareLinkContent, ShareLinkContent.Builder>(contentUrl) {

    class Builder {
        private var quote: String? = null
        private var contentUrl: Uri? = null

        fun setQuote(quote: String?) = apply { this.quote = quote }

        fun setContentUrl(contentUrl: Uri?) = apply { this.contentUrl = contentUrl }

        fun build() = ShareLinkContent(quote, contentUrl)
    }
}
