/*
 * Uploads a study record by posting its JSON with the shared client and the context's
 * authorization, returning the deferred record id.
 */
package dalsarex.sync

import android.content.Context
import org.json.JSONException
import dalsarex.record.StudyRecord

object DalsaRexUploader {

    @Throws(JSONException::class)
    fun uploadRecord(
            context: Context,
            studyRecord: StudyRecord
    ) = StudyRecordRequest(ClientHolder.client).postRecord(
            StudyRecordAuth[context].authorization,
            studyRecord.toJson()
    )
}
