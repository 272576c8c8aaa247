/*
 * One amenity as Gson reads it; only its name is shown.
 */
package com.quarano.app.data.model

data class AmenityModel(val name: String?)
