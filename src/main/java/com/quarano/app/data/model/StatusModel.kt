/*
 * Gson-read answer to requestDiscount: a status code and a message.
 */
package com.quarano.app.data.model

data class StatusModel(val status: Int?, val message: String?)
