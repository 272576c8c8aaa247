package com.quarano.app.data.model

/**
 * One ad as the service sends it. latLng is "lat,lng"; mobile and phone are lists of numbers.
 */
data class MainDataModel(
    val id: Int?,
    val title: String?,
    val description: String?,
    val motto: String?,
    val discount: Int?,
    val reserveType: Int,
    val reserveTitle: String?,
    val reserveUrl: String?,
    val mobile: List<String>?,
    val phone: List<String>?,
    val instagram: String?,
    val telegram: String?,
    val address: String?,
    val latLng: String?,
    val workingHours: List<WorkingHour>?,
    val ratings: List<RatingModel>?,
    val amenities: List<AmenityModel>?,
    val articles: List<ArticleModel>?
)
