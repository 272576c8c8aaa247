package com.quarano.app.data.model

/**
 * count votes were given at value stars.
 */
data class RatingModel(val value: Int?, val count: Int?)
