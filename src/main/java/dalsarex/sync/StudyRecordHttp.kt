/*
 * Adapts an asynchronous OkHttp call into a deferred record id. The callback completes the
 * deferred with the id, with null, or with an exception.
 */
package dalsarex.sync

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

fun toJsonRequestBody(json: String) = RequestBody.create(JSON_MEDIA_TYPE, json)

fun enqueueForRecordId(call: Call): Deferred<Long?> {

    val d = CompletableDeferred<Long?>()
    // If the returned deferred is cancelled or fails, the HTTP call is cancelled as well.
    d.invokeOnCompletion { if (d.isCancelled) call.cancel() }

    call.enqueue(object : Callback {

        private val emptyJson = "{}"
        private val recordIdKey = "record_id"
        // Marks a response that carries no record id
        private val noRecordId = -1L;

        override fun onFailure(call: Call, e: IOException) {
            d.completeExceptionally(e)
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // A successful response with no body is read as an empty object, which then yields
                // null.
                val it = response.body?.string() ?: emptyJson
                // A body that is not a JSON object throws JSONException here, on the OkHttp
                // callback thread, and the deferred is then completed with that exception.
                val json = try { JSONObject(it) } catch (e: JSONException) { d.completeExceptionally(e); return }
                // optLong falls back to -1 when record_id is absent or not numeric, and -1 maps to
                // null. For example, {"record_id": 42} gives 42 and {} gives null.
                json.optLong(recordIdKey, noRecordId).let {
                    if (it != noRecordId) {
                        d.complete(it)
                    } else {
                        d.complete(null)
                    }
                }
            } else {
                // A non-2xx status closes the response and fails the deferred with an IOException
                // described by the response.
                response.close()
                d.completeExceptionally(IOException(response.toString()))
            }
        }
    })

    return d
}
