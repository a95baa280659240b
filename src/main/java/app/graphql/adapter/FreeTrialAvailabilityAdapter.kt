package app.graphql.adapter

import app.adapter.TokenScalarAdapter
import app.graphql.SelectableAndroidSubscriptionPlansQuery
import f4.Adapter
import f4.BooleanAdapter
import f4.CustomScalarAdapters
import f4.Optional
import f4.nullable
import f4.present
import j4.JsonReader
import j4.JsonWriter

object FreeTrialAvailabilityAdapter : Adapter<SelectableAndroidSubscriptionPlansQuery> {
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): SelectableAndroidSubscriptionPlansQuery {
        // This type is only ever written, so any attempt to read it throws.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SelectableAndroidSubscriptionPlansQuery
    ) {
        writer.name("freeTrialAvailability")
        // freeTrialAvailability is always written; offerType below only when present.
        BooleanAdapter.toJson(writer, customScalarAdapters, value.freeTrialAvailability)
        // An absent optional field is left out of the written object
        if (value.offerType is Optional.Present) {
            writer.name("offerType")
            // nullable() lets a present-but-null value be written as JSON null.
            TokenScalarAdapter.nullable().present().toJson(writer, customScalarAdapters, value.offerType)
        }
    }
}
