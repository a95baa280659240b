package link.prirovex.mikanandroid.domain.entity

import java.util.Date

/** The client publisher, written from its caller (PublisherFirebaseModel.convertToClientModel). */
data class Publisher(
    val id: String,
    val name: String,
    val createdAt: Date,
    val updatedAt: Date,
)
