/*
 * One server category with a nullable id, name and subcategory list.
 */
package com.ez.modmaster.dto.category

data class Category(
    val id: Int?,
    val name: String?,
    val sub_category: List<SubCategory>?
)
