/*
 * One page of items plus the current and last page numbers.
 */
package com.ez.modmaster.dto.model

data class MCPEResponse(
    val data: List<MCPEItem>,
    val paginate: Paginate
)

data class Paginate(
    val current_page: Int?,
    val last_page: Int?
)
