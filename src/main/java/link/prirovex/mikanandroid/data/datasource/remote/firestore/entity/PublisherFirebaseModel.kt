/*
 * Maps a Firestore publisher document to the domain Publisher: Firestore writes the document id
 * into id and the stored fields by their @PropertyName keys, and convertToClientModel turns both
 * Timestamps into Dates.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName

import link.prirovex.mikanandroid.domain.entity.Publisher

import java.util.Date

/**
 * Defaults on every parameter give the no-argument constructor Firestore needs to build an
 * instance.
 */
data class PublisherFirebaseModel(
    @DocumentId val id: String = "",
    @PropertyName("name") @JvmField val name: String = "",
    @PropertyName("created_at") @JvmField val createdAt: Timestamp = Timestamp(Date()),
    @PropertyName("updated_at") @JvmField val updatedAt: Timestamp = Timestamp(Date())
) {
    /**
     * クライアント用のDTOに変換する
     * @return DTO
     */
    fun convertToClientModel(): Publisher {
        return Publisher(id = id,
            name = name,
            createdAt = createdAt.toDate(),
            updatedAt = updatedAt.toDate())
    }
}
