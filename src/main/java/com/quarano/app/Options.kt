/*
 * Persists flags with Paper: a commented date under one key in the default book, and rated ids
 * kept as keys of a separate book.
 */
package com.quarano.app

import io.paperdb.Paper

object Options {
    const val id: String = "80681"

    private val comCommented = "C_C"

    fun saveCommentedId(date: String) {
        Paper.book().write(comCommented, date)
    }

    val isCommented: Boolean
        get() = Paper.book().contains(comCommented)

    val commentedDate: String
        get() = Paper.book().read(comCommented)

    private val comRated = "C_R"

    fun saveRatedId(id: String) {
        // Only key presence is ever checked, so the stored true value goes unread.
        Paper.book(comRated).write(id, true)
    }

    fun containsInRatedIds(id: String): Boolean {
        return Paper.book(comRated).contains(id)
    }
}
