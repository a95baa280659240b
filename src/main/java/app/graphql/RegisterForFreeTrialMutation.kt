package app.graphql

import app.graphql.adapter.ForceRegisterAdapter
import app.graphql.adapter.SecondsInputAdapter
import app.study.input.SubscriptionStatus
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2

data class RegisterForFreeTrialMutation(
    val seconds: Int,
) : z_2<RegisterForFreeTrialMutation.Data> {

    companion object {
        /**
         * The ${'$'} form writes a literal dollar sign; a bare "$seconds" would be read as a
         * Kotlin string template and the variable name would be lost.
         */
        fun document(): String = "mutation RegisterForFreeTrial(${'$'}seconds: Int!) { forceRegisterForFreeTrial(seconds: ${'$'}seconds) { status isTrial expiresUnixTimeMs } }"
    }

    override fun c(): String = "7c09f5b89c6645f7b6f3f2349e2b3a48fb293e4a9fd0c5cc2536f90ce15d6ac9"
    override fun d(): String = document()
    override fun name(): String = "RegisterForFreeTrial"

    override fun a(writer: g_2, customScalarAdapters: q_2) = SecondsInputAdapter.toJson(writer, customScalarAdapters, this)

    override fun b(): b_2<Data> = d_2.d(ForceRegisterAdapter, false, 1, null)

    data class Data(
        val forceRegisterForFreeTrial: ForceRegisterForFreeTrial,
    ) : z_2.a_2

    /**
     * isTrial and expiresUnixTimeMs are nullable and may be missing from a response, while status
     * is always present.
     */
    data class ForceRegisterForFreeTrial(
        val status: SubscriptionStatus,
        val isTrial: Boolean?,
        val expiresUnixTimeMs: Long?,
    )
}
