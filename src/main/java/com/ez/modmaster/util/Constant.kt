/*
 * Holds app-wide string constants: the content server base address, shared-preference and database
 * names and keys, the skin pack folder, the game's package name, category labels and a preview
 * request code.
 */
package com.ez.modmaster.util

object Constant {
    // BASE URL
    const val BASE_URL = "https://content.example"

    const val SHAREDPREFERENCES_NAME = "myShared"
    const val NUM_REWARD_CODE = "numReward"
    //pack folder
    const val PACK_FOLDER_SKINS = "Skin"

    //database
    const val DB_NAME = "mpce_db.db"
    const val CATEGORY_ID = "category_id"
    const val SUB_CATEGORY = "sub_category"

    //PACKAGE
    const val MINECRAFT_PACKAGE_NAME = "com.mojang.minecraftpe"
    //category
    const val SEEDS_CATEGORY = "Seeds"
    const val MAPS_CATEGORY = "Maps"
    const val MODS_CATEGORY = "Mods"
    const val SKINS_CATEGORY = "Skins"
    const val SERVERS_CATEGORY = "Servers"
    const val TEXTURES_CATEGORY = "Textures"

    const val OPEN_PREVIEW_CODE = "OPEN_PREVIEW"
}
