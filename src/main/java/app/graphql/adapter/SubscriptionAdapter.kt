/*
 * Converts the SaveAndroidPurchase result of SavePurchaseMutation to and from JSON. Only status is
 * required; expiresUnixTimeMs, isTrial and productId may be null or missing, and they then come
 * back as null. status goes through IdScalarAdapter and the others through nullable library
 * adapters. toJson writes all four keys, nulls included.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.nullable
import app.study.input.SubscriptionStatus
import app.adapter.IdScalarAdapter
import app.graphql.SavePurchaseMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [SavePurchaseMutation.SaveAndroidPurchase] for Apollo */
object SubscriptionAdapter : Adapter<SavePurchaseMutation.SaveAndroidPurchase> {
    /**
     * Each name's position is the index selectName returns, and it must match the branch number in
     * fromJson.
     */
    private val FIELD_NAMES =
        listOf(
            "status",
            "expiresUnixTimeMs",
            "isTrial",
            "productId",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SavePurchaseMutation.SaveAndroidPurchase {
        var status: SubscriptionStatus? = null
        var expiresUnixTimeMs: Long? = null
        var isTrial: Boolean? = null
        var productId: String? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // status is the only field forced with !! when the result is built, so a response
                // without it throws NullPointerException.
                0 -> status = IdScalarAdapter.fromJson(reader, customScalarAdapters)
                // LongAdapter.nullable(), NullableBooleanAdapter and NullableStringAdapter each
                // accept a JSON null. These locals therefore stay null whether the key is missing
                // or its value is null, and the result cannot tell the two cases apart.
                1 ->
                    expiresUnixTimeMs =
                        LongAdapter.nullable().fromJson(reader, customScalarAdapters)
                2 -> isTrial = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                3 -> productId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else ->
                    return SavePurchaseMutation.SaveAndroidPurchase(
                        status = status!!,
                        expiresUnixTimeMs = expiresUnixTimeMs,
                        isTrial = isTrial,
                        productId = productId,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SavePurchaseMutation.SaveAndroidPurchase,
    ) {
        writer.name("status")
        IdScalarAdapter.toJson(writer, customScalarAdapters, value.status)
        writer.name("expiresUnixTimeMs")
        // A null expiresUnixTimeMs is written as an explicit JSON null, not left out, and isTrial
        // and productId work the same way.
        LongAdapter.nullable().toJson(writer, customScalarAdapters, value.expiresUnixTimeMs)
        writer.name("isTrial")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isTrial)
        writer.name("productId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.productId)
    }
}
