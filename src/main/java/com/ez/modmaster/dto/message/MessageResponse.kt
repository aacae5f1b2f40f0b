/*
 * Response body that carries one optional message string from the server.
 */
package com.ez.modmaster.dto.message

data class MessageResponse(
    val message: String?
)
