/*
 * Error extends WebServiceResult<Nothing>, so with out T a single Error value fits a result of any
 * type.
 */
package com.quarano.app.data

/**
 * The outcome of one service call: its data, or the exception that stopped it.
 */
sealed class WebServiceResult<out T> {
    data class Success<out T>(val data: T) : WebServiceResult<T>()
    data class Error(val exception: Exception) : WebServiceResult<Nothing>()
}
