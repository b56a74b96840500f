/*
 * Receives the empty or error type whose panel the user tapped.
 */
package com.garsanex.zeus.common.utils.EmptyViewUtils

interface EmptyErrorClickListener {
    fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type)
}
