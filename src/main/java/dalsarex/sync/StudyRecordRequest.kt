/*
 * Sends one study record as a JSON POST to the study-records endpoint, with the given
 * Authorization header. The call goes to enqueueForRecordId, so the caller receives a deferred
 * record id that is null when the server returns no usable id.
 */
package dalsarex.sync

import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import okhttp3.Request

class StudyRecordRequest(private val client: OkHttpClient) {

    fun postRecord(
            auth: String,
            json: String
    ): Deferred<Long?> {

        val call = client.newCall(Request.Builder()
                .header("Accept", "application/json")
                .header("Content-type", "application/json")
                .addHeader("Authorization", auth)
                .url("https://external-api.dalsarex.jp/v1/study_records")
                .post(toJsonRequestBody(json))
                .build())

        return enqueueForRecordId(call)
    }

    companion object
}
