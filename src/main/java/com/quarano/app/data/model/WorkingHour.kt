package com.quarano.app.data.model

/**
 * dayOfWeek counts from Sunday = 0 to Saturday = 6; start and end are shown only when open.
 */
data class WorkingHour(val dayOfWeek: Int?, val open: Boolean?, val start: String?, val end: String?)
