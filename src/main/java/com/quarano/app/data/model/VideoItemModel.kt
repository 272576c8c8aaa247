/*
 * One video row: its thumbnail, caption and the aparatUrl a tap opens.
 */
package com.quarano.app.data.model

data class VideoItemModel(val thumbnail: String?, val caption: String?, val aparatUrl: String?)
