/*
 * Holds an author's id, name and creation and update timestamps as a mutable data class.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import java.util.Date

data class AuthorLocalModel(
    var id: String,
    var name: String,
    var createdAt: Date,
    var updatedAt: Date,
)
