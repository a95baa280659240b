/*
 * Converts GetBookDetailInfoBookProgress to and from JSON, reading scalar fields with Apollo's
 * built-in adapters and handing the proficiencies array to GetBookDetailInfoProficiencyAdapter.
 * Wrapping that adapter with obj() opens and closes each array element's object around it, while
 * list() handles the surrounding array. As in the other adapters here, the outer object itself is
 * opened by the caller.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoBookProgressAdapter: Adapter<GetBookDetailInfoBookProgress> {
    /**
     * Indexes 0 to 3 in this list select the when branches in fromJson, so reordering the list
     * changes which field each branch reads.
     */
    private val FIELD_NAMES = listOf("__typename", "proficiencies", "isMastered",
            "lastStudiedAt")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoBookProgress {
        var typename: String? = null
        var proficiencies: List<GetBookDetailInfoBookProgress.Proficiency>? = null
        var isMastered: Boolean? = null
        var lastStudiedAt: String? = null
        while (true) {
            
            when (reader.selectName(FIELD_NAMES)) {
                
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                
                // Each list element is read as a nested object by GetBookDetailInfoProficiencyAdapter, so an empty
                // list is accepted and yields an empty proficiencies value.
                1 -> proficiencies = GetBookDetailInfoProficiencyAdapter.obj().list().fromJson(reader,
                        customScalarAdapters)
                
                2 -> isMastered = BooleanAdapter.fromJson(reader, customScalarAdapters)
                
                // lastStudiedAt is kept as the string sent, with no date parsing.
                3 -> lastStudiedAt = StringAdapter.fromJson(reader, customScalarAdapters)
                
                else -> break
            }
        }
        // All four fields are required; a missing one leaves its variable null and throws on !!.
        return GetBookDetailInfoBookProgress(
            typename = typename!!,
            proficiencies = proficiencies!!,
            isMastered = isMastered!!,
            lastStudiedAt = lastStudiedAt!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBookDetailInfoBookProgress) {
        
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        
        writer.name("proficiencies")
        // This uses the same obj().list() pairing as fromJson, so the array is written in the
        // shape this adapter reads.
        GetBookDetailInfoProficiencyAdapter.obj().list().toJson(writer, customScalarAdapters, value.proficiencies)
        
        writer.name("isMastered")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isMastered)
        
        writer.name("lastStudiedAt")
        StringAdapter.toJson(writer, customScalarAdapters, value.lastStudiedAt)
        
    }
}
