/*
 * Holds one studied-book record in a kotlinx.serialization form and turns it into the domain
 * StudiedBook. Each Date field is encoded through DateSerializer. masterStatus stays a raw string
 * until conversion.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus
import java.util.Date
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.domain.entity.StudiedBook
import link.prirovex.mikanandroid.legacy.DateSerializer

@Serializable
data class StudiedBookLocalModel constructor(
    val bookId: String = "",
    val userOwnerId: String = "",
    var rememberedWordCount: Int = 0,
    @Serializable(with = DateSerializer::class)
    var updatedAt: Date,
    @Serializable(with = DateSerializer::class)
    var createdAt: Date,
    @Serializable(with = DateSerializer::class)
    var studiedAt: Date?,
    var masterStatus: String = "",
    var bookPath: String = ""
){
    /**
     * Arguments are positional, so they must follow StudiedBook's parameter order. userOwnerId is
     * not passed on.
     */
    fun toStudiedBook() = StudiedBook(
        bookId,
        rememberedWordCount,
        updatedAt,
        createdAt,
        studiedAt,
        MasterStatus.fromString(masterStatus),
        bookPath,
    )
}
