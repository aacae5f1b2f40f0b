package com.ez.modmaster.util

object StringHelperUtil {

    /**
     * Drops the first and last characters, then splits on commas and trims: "[a, b]" gives [a, b].
     */
    fun stringImageToList(input: String?): List<String> {
        // Null and "[]" give an empty list, and input shorter than two characters throws.
        val strippedToString = input?.substring(1, input.length - 1)
        val items: List<String>? = strippedToString?.takeIf { it.isNotEmpty() }?.split(",")?.map { it.trim() }

        return ArrayList<String>().apply {
            if (items != null) {
                items.forEach { item ->
                    add(item)

                }

            }
        }
    }

}
