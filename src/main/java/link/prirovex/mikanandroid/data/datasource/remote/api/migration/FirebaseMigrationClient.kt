/*
 * Uploads the user's local realm database to S3 and then calls the migration endpoint for the
 * user's uuid. postMigrate wraps the API call in a completion callback and hands it, with the
 * caller's progress callback, to uploadRealmToS3. That method copies the database, tags the copy
 * with its MD5 and reports progress through a listener that launches the callbacks in this scope.
 * The caller sees 100 and the uploading flag is cleared only after the API returns a success
 * result.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.migration

import android.content.Context
import com.amazonaws.event.ProgressListener
import com.amazonaws.services.s3.model.ObjectTagging
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.services.s3.model.Tag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.data.datasource.remote.api.migration.request.MigrateBody
import link.prirovex.mikanandroid.utils.S3Manager
import preferences.UserPreferences
import util.Checksum
import app.util.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.CoroutineContext

class FirebaseMigrationClient(
    private val context: Context,
    private val service: FirestoreMigrationApiService,
) : CoroutineScope {

    /**
     * Each read of this property builds a new SupervisorJob on the IO dispatcher. Every launch
     * from the progress listener therefore gets its own job with no shared parent, so a failing
     * callback cannot cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    /**
     * Copies the live realm file to prirovex_tmp.realm before hashing and uploading, so the checksum
     * tag and the uploaded bytes come from the same snapshot.
     */
    private fun uploadRealmToS3(completedFunc: suspend () -> Unit, progressFunc: suspend (Int) -> Unit) {
        try {
            val s3 = S3Manager.getUsEastClient()
            // The locale only affects formatting. The time comes from Date() in the device's
            // default time zone, and two uploads within the same second produce the same key.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.JAPAN)
            val timeStamp = dateFormat.format(Date())
            Logger.log("time stamp = $timeStamp")
            // The key is grouped by user uuid, with a seconds-resolution timestamp, for example
            // "prirovex_android.realm/<uuid>/2024-01-02 03-04-05.realm".
            val key = "prirovex_android.realm/" + UserPreferences.getInstance().getUuid(context) + "/" + timeStamp + ".realm"
            FileInputStream(context.filesDir.toString() + "/database/prirovex.realm").use { inputStream ->
                FileOutputStream(context.filesDir.toString() + "/database/prirovex_tmp.realm").use { outputStream ->
                    val buffer = ByteArray(256)
                    var readSize: Int
                    // Copies in 256-byte chunks. read returns -1 at the end of the file, and
                    // readSize holds how many bytes the last read filled, which can be fewer than
                    // 256.
                    while ((inputStream.read(buffer).also { readSize = it }) != -1) {
                        outputStream.write(buffer, 0, readSize)
                    }
                    outputStream.flush()
                    outputStream.close()
                    inputStream.close()
                }
            }

            var transferredDataSize = 0L
            var completedLaunched = false

            val checkSum = Checksum.md5(File(context.filesDir.toString() + "/database/prirovex_tmp.realm"))
            val tag = Tag("content-checksum", checkSum)
            val tags = ArrayList<Tag>()
            tags.add(tag)
            val objTag = ObjectTagging(tags)
            val request = PutObjectRequest("example-feedback-db", key, File(context.filesDir.toString() + "/database/prirovex_tmp.realm")).withTagging(objTag)

            // Progress is the running byte total over file length, for example 512 of 2048 bytes
            // is 25.0. At 100 or more completedFunc runs instead of progressFunc, and only once,
            // even if later events still report bytes.
            request.generalProgressListener = ProgressListener { progressEvent ->
                transferredDataSize += progressEvent.bytesTransferred
                Logger.logTagged("S3Upload", "File Size : ${request.file.length()} Byte , Uploaded Size : $transferredDataSize Byte, Percent ${(100*transferredDataSize.toDouble())/(request.file.length().toDouble())} %")
                val progress = (100*transferredDataSize.toDouble())/(request.file.length().toDouble())
                if (progress >= 100.0) {
                    if (!completedLaunched) {
                        completedLaunched = true
                        // The callbacks are suspend functions and the listener is not a coroutine,
                        // so it launches them in this scope instead of calling them directly.
                        launch {
                            completedFunc()
                        }
                    }
                } else {
                    launch {
                        progressFunc(progress.toInt())
                    }
                }

            }
            // putObject blocks until the upload ends. Any exception, including from the copy, is
            // logged and rethrown to the caller, and completedFunc never runs.
            s3.putObject(request)
        } catch (e: Exception) {
            Logger.logException(e)
            throw e
        }
    }

    /**
     * Returns once putObject returns. The API call runs later, in a coroutine that the listener
     * launches in the class scope rather than inside this withContext, so postMigrate can return
     * before the migration request finishes.
     */
    suspend fun postMigrate(token: String, progressFunc: suspend (Int) -> Unit) = withContext(Dispatchers.IO) {
        val body = MigrateBody(UserPreferences.getInstance().getUuid(context))
        // Any exception from the API call is logged here and never reaches the caller. A
        // non-success result does nothing, so the uploading flag stays set.
        val uploadCompletedFunc : suspend () -> Unit = uploadCompletedFunc@ {
            try {
                val result = service.postMigrate(token, body)
                if (result.isSuccess) {
                    withContext(Dispatchers.Main) {
                        progressFunc(100)
                        UserPreferences.getInstance().setUploading(context, false)
                    }
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }

        // Unlike failures of the API call, exceptions from copying or uploading propagate out of
        // postMigrate.
        uploadRealmToS3(uploadCompletedFunc, progressFunc)
    }
}
