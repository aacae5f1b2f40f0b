/*
 * Stand-in for the Facebook share dialog (com.facebook:facebook-share): with no Facebook app or
 * sign-in here, it hands the link to the system's share sheet.
 */
package com.facebook.share.widget

import android.content.Intent
import androidx.fragment.app.Fragment
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareLinkContent

class ShareDialog(private val fragment: Fragment) {
    fun show(content: ShareContent<*, *>) {
        val quote = (content as? ShareLinkContent)?.quote
        val text = listOfNotNull(quote, content.contentUrl?.toString()).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        fragment.startActivity(Intent.createChooser(send, "Share"))
    }

    companion object {
        @JvmStatic
        fun canShow(contentType: Class<out ShareContent<*, *>>) = contentType == ShareLinkContent::class.java
    }
}
