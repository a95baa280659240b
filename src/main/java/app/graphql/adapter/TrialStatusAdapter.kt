/*
 * Converts the ForceRegisterForFreeTrial result of RegisterForFreeTrialMutation between JSON and
 * Kotlin. fromJson collects status, isTrial and expiresUnixTimeMs by their index in RESPONSE_NAMES
 * until selectName returns no listed key, and toJson writes the same three keys in the same order.
 */
package app.graphql.adapter

import app.adapter.IdScalarAdapter
import app.graphql.RegisterForFreeTrialMutation.ForceRegisterForFreeTrial
import app.study.input.SubscriptionStatus
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable

object TrialStatusAdapter : Adapter<ForceRegisterForFreeTrial> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): ForceRegisterForFreeTrial {
        var status: SubscriptionStatus? = null
        var isTrial: Boolean? = null
        // isTrial and expiresUnixTimeMs are read with nullable adapters, so both a JSON null and
        // an absent key leave them null.
        var expiresUnixTimeMs: Long? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> status = IdScalarAdapter.fromJson(reader, customScalarAdapters)
                1 -> isTrial = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                2 -> expiresUnixTimeMs = LongAdapter.nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Only status is required: a response such as {"status": ..., "isTrial": null} yields
        // status set and both other fields null, while one without status throws on status!!.
        return ForceRegisterForFreeTrial(
            status!!,
            isTrial,
            expiresUnixTimeMs
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ForceRegisterForFreeTrial
    ) {
        writer.name("status")
        IdScalarAdapter.toJson(writer, customScalarAdapters, value.status)
        writer.name("isTrial")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isTrial)
        writer.name("expiresUnixTimeMs")
        LongAdapter.nullable().toJson(writer, customScalarAdapters, value.expiresUnixTimeMs)
    }

    private val RESPONSE_NAMES = listOf("status", "isTrial", "expiresUnixTimeMs")
}
