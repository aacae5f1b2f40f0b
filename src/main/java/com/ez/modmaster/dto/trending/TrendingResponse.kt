/*
 * Response whose data field is a plain list of strings.
 */
package com.ez.modmaster.dto.trending

data class TrendingResponse(
    val data: List<String>
)
