/*
 * Stand-in for the Facebook SDK's start (com.facebook:facebook-core), whose served builds need the
 * old support library: there is nothing to start here.
 */
package com.facebook

import android.content.Context

object FacebookSdk {
    @JvmStatic
    fun sdkInitialize(context: Context?) {
    }
}

interface CallbackManager {
    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {}
    }
}
