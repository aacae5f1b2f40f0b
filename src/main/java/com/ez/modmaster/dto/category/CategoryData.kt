/*
 * Response that holds the category list under a non-null data field.
 */
package com.ez.modmaster.dto.category

data class CategoryData(
    val data: List<Category>
)
