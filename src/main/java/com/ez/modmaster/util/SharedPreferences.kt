/*
 * Keeps app settings in one private preferences file behind typed properties: each getter and
 * setter passes a Key to the private get and set operators, which store the value under the key's
 * enum name. The companion keeps one instance, so the context given on the first getInstance call
 * is the one held. The file is opened lazily on first access, and every write uses apply, which
 * queues the save without waiting for it.
 */
package com.ez.modmaster.util

import android.content.Context

class SharedPreferences(private val context: Context) {

    companion object{
        private var instance: SharedPreferences? = null

        fun getInstance(context: Context): SharedPreferences {
            var preferences = instance
            if (preferences == null) {
                preferences =
                    SharedPreferences(
                        context
                    )
                instance = preferences
            }
            return preferences
        }
        private const val SHARED_PREFERENCE_NAME: String = "mod.minecraft"
    }

    var registerPushNotification: Boolean
        get() = get(Key.REGISTER_PUSH_NOTIFICATION, false)
        set(value) = set(Key.REGISTER_PUSH_NOTIFICATION, value)

    var pushNotifyToken: String
        get() = get(Key.TOKEN_PUSH_NOTIFICATION, "")
        set(value) = set(Key.TOKEN_PUSH_NOTIFICATION, value)

    var firstTimeOpenApp: Boolean
        get() = get(Key.FIRST_TIME_OPEN_APP, false)
        set(value) = set(Key.FIRST_TIME_OPEN_APP, value)


    var numRewardPresent: Int
        get() = get(Key.REWARD_PRESENT, 0)
        set(value) = set(Key.REWARD_PRESENT, value)

    var isPremium: Boolean
        get() = get(Key.IS_PREMIUM, false)
        set(value) = set(Key.IS_PREMIUM, value)


    private val sharedPreferences: android.content.SharedPreferences by lazy {
        context.getSharedPreferences(
            SHARED_PREFERENCE_NAME,
            Context.MODE_PRIVATE
        )
    }


    private enum class Key {

        REGISTER_PUSH_NOTIFICATION,
        TOKEN_PUSH_NOTIFICATION,
        FIRST_TIME_OPEN_APP,
        REWARD_PRESENT,
        IS_PREMIUM,

    }

    private operator fun set(key: Key, value: Any?) {
        // A null value matches the String? branch and goes to putString, while Long, Float or any
        // other type throws.
        when (value) {
            is String? -> sharedPreferences.edit().putString(key.name, value).apply()
            is Boolean -> sharedPreferences.edit().putBoolean(key.name, value).apply()
            is Int -> sharedPreferences.edit().putInt(key.name, value).apply()
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private inline operator fun <reified T : Any> get(key: Key, defaultVal: T? = null): T {
        return with(sharedPreferences) {
            // The reified type picks the typed read, and a null default becomes "", 0 or false, so
            // get<Int>(key) on a missing key returns 0.
            when (T::class) {
                String::class -> getString(key.name, defaultVal as? String ?: "") as T
                Int::class -> getInt(key.name, defaultVal as? Int ?: 0) as T
                Boolean::class -> getBoolean(key.name, defaultVal as? Boolean ?: false) as T
                else -> throw UnsupportedOperationException("Not yet implemented")
            }
        }
    }



}
