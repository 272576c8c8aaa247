package com.quarano.app.data.model

/**
 * The service's answer to a posted comment, question or reservation; status 0 means accepted.
 */
data class PostCommentModel(val status: Int?, val message: String?)
