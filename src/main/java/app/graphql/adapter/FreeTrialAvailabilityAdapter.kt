/*
 * Writes the input variables of SelectableAndroidSubscriptionPlansQuery. freeTrialAvailability is
 * always written, while offerType is written only when it was supplied. The type is only ever
 * sent, never read back, so fromJson throws.
 */
package app.graphql.adapter

import app.adapter.TokenScalarAdapter
import app.graphql.SelectableAndroidSubscriptionPlansQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object FreeTrialAvailabilityAdapter : Adapter<SelectableAndroidSubscriptionPlansQuery> {
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): SelectableAndroidSubscriptionPlansQuery {
        // Reading this type from JSON is not supported, and any call fails with
        // IllegalStateException.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SelectableAndroidSubscriptionPlansQuery
    ) {
        // This field is written unconditionally, so it appears even when offerType is left out.
        writer.name("freeTrialAvailability")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.freeTrialAvailability)
        // An absent optional field is left out of the written object
        if (value.offerType is Optional.Present) {
            writer.name("offerType")
            // nullable() lets Optional.Present(null) be written as an explicit JSON null, which
            // differs from leaving the field out altogether.
            TokenScalarAdapter.nullable().present().toJson(writer, customScalarAdapters, value.offerType)
        }
    }
}
