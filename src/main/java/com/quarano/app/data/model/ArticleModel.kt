/*
 * One article: its title, its image URL and the link a tap opens.
 */
package com.quarano.app.data.model

data class ArticleModel(val title: String?, val image: String?, val link: String?)
