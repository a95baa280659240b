package app.graphql.adapter

import app.study.input.SubscriptionStatus
import app.adapter.IdScalarAdapter
import app.graphql.SavePurchaseMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.Adapters
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [SavePurchaseMutation.SaveAndroidPurchase] for Apollo */
object SubscriptionAdapter : Adapter<SavePurchaseMutation.SaveAndroidPurchase> {
    /**
     * Names map by position to the when branches; keep this order in step with them.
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
            when (reader.s1(FIELD_NAMES)) {
                0 -> status = IdScalarAdapter.fromJson(reader, customScalarAdapters)
                1 ->
                    expiresUnixTimeMs =
                        Adapters.b(Adapters.e).fromJson(reader, customScalarAdapters)
                2 -> isTrial = Adapters.l.fromJson(reader, customScalarAdapters)
                3 -> productId = Adapters.i.fromJson(reader, customScalarAdapters)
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
        // The same adapters as fromJson keep the written form readable by it, and null optional
        // fields are written as explicit nulls.
        writer.p("status")
        IdScalarAdapter.toJson(writer, customScalarAdapters, value.status)
        writer.p("expiresUnixTimeMs")
        Adapters.b(Adapters.e).toJson(writer, customScalarAdapters, value.expiresUnixTimeMs)
        writer.p("isTrial")
        Adapters.l.toJson(writer, customScalarAdapters, value.isTrial)
        writer.p("productId")
        Adapters.i.toJson(writer, customScalarAdapters, value.productId)
    }
}
