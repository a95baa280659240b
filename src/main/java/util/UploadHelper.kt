/*
 * Uploads the app's Realm database file to S3 on the IO scheduler, tagged with the file's MD5 from
 * Checksum, and reports the running byte count to the caller. The caller's CompositeDisposable
 * holds the upload.
 */
package util

import android.app.Activity
import com.amazonaws.event.ProgressEvent
import com.amazonaws.services.s3.model.ObjectTagging
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.services.s3.model.Tag
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.utils.S3Manager

/** Uploads the app's database to the S3 bucket prirovex-feedback-db with its checksum tag, telling the bytes sent so far. */
object UploadHelper {
    fun upload(activity: Activity, disposables: CompositeDisposable, progress: (PutObjectRequest, Long) -> Unit, finished: () -> Unit) {
        val file = File(activity.filesDir.toString() + activity.getString(R.string.file_path_prirovex_database))
        val request = PutObjectRequest("prirovex-feedback-db", "${System.currentTimeMillis()}.realm", file)
            .withTagging(ObjectTagging(listOf(Tag("content-checksum", Checksum.md5(file)))))
        var sent = 0L
        // Each event gives only the bytes sent since the previous event, so the running total
        // lives in sent. For example, events of 100 and 250 bytes report 100, then 350.
        request.setGeneralProgressListener { event: ProgressEvent -> sent += event.bytesTransferred; progress(request, sent) }
        disposables.add(Completable.fromAction { S3Manager.getUsEastClient().putObject(request) }.subscribeOn(Schedulers.io())
            .subscribe(finished) { it.printStackTrace() })
    }
}
