/*
 * Lists remote S3 and local database backups in two recycler views and, after a confirmation
 * dialog, restores the chosen one. A restore puts a downloaded database file and a checksum file
 * in the app's files directory, then asks the hosting RestoreRealmActivity to restart. An S3
 * restore runs on an RxJava io thread: it downloads through a presigned URL with OkHttp, copies
 * the current database into the local backup directory, and writes the object's checksum tag.
 * Calls tagged "s3" are cancelled when the view is destroyed, on pause, or on Back. An options
 * menu item uploads the database behind a progress dialog that can be cancelled through the shared
 * CompositeDisposable.
 */
package link.prirovex.mikanandroid.ui.setting

import android.app.ProgressDialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest
import com.amazonaws.services.s3.model.GetObjectTaggingRequest
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.net.URL
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.utils.S3Manager
import okhttp3.OkHttpClient
import okhttp3.Request
import util.Checksum
import util.Logger
import util.UploadHelper

class RestoreRealmActivityFragment : Fragment() {

    /**
     * Holds the spinner from the latest S3 restore so that cancelRequests and the result callbacks
     * can dismiss it. It stays null until the first S3 restore.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * The only client used for downloads, so cancelRequests can find them on its dispatcher.
     */
    val httpClient = OkHttpClient()
    /**
     * Collects the upload subscriptions passed to UploadHelper; clearing it from the upload dialog
     * stops the upload.
     */
    private val disposables = CompositeDisposable()

    /**
     * Cancels every running and queued call whose request tag equals "s3", then dismisses the
     * spinner. Cancelling a call inside execute() makes it throw IOException, which the restore's
     * catch block passes to onError. With nothing pending, only the dismiss has an effect.
     */
    fun cancelRequests() {
        // Cancel processing requests
        for (call in httpClient.dispatcher.runningCalls()) {
            if (call.request().tag() == "s3") call.cancel()
        }
        // Cancel waiting requests
        for (call in httpClient.dispatcher.queuedCalls()) {
            if (call.request().tag() == "s3") call.cancel()
        }
        progressDialog?.dismiss()
    }

    fun restoreFromS3(index: Int, s3BackupAdapter: S3BackupAdapter) {
        val s3Client: AmazonS3Client = S3Manager.getUsEastClient()
        // The dialog is set as not cancelable, so its cancel listener fires only if cancel() is
        // called on it directly.
        ProgressDialog(context).apply {
            progressDialog = this
            setTitle(getString(R.string.dialog_restoring_realm_title))
            setMessage(getString(R.string.dialog_restoring_realm_message))
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setOnCancelListener { cancelRequests() }
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }.show()
        // The work runs on an io thread, and the result is delivered on the main thread so the
        // callbacks can touch dialogs and the activity.
        Single.create<String> { emitter ->
            try {
                // Download file and create temporary database
                val url: URL = s3Client.generatePresignedUrl(GeneratePresignedUrlRequest("prirovex-feedback-db", s3BackupAdapter.items[index].key()))
                val request = Request.Builder().url(url).tag("s3").build()
                // Blocks the io thread until the response headers arrive.
                val response = httpClient.newCall(request).execute()
                if (!response.isSuccessful) {
                    // The response is closed before reporting, e.g. a 403 becomes "download failed
                    // with status 403".
                    response.close()
                    return@create emitter.onError(Exception("download failed with status " + response.code))
                }
                // Each path is filesDir joined with a string resource by plain concatenation, so
                // the resource supplies the separator.
                val downloadedDatabasePath: String = activity?.filesDir.toString() + activity?.getString(R.string.file_path_database_downloaded)
                val localBackupDatabasePath: String = activity?.filesDir.toString() + activity?.getString(R.string.directory_path_local_backups) + s3BackupAdapter.items[index].name() + ".realm"
                val downloadedDatabaseChecksumPath: String = activity?.filesDir.toString() + activity?.getString(R.string.file_path_database_downloaded_md5)
                // bytes() reads the whole body into memory before the single write.
                FileOutputStream(downloadedDatabasePath).use { fileOutputStream ->
                    // A null body is reported as an error before any byte is written, so the file
                    // just opened stays empty; the local backup and checksum steps after this point
                    // never run.
                    val bodyByte = response.body?.bytes() ?: return@create emitter.onError(Exception("response body is null"))
                    fileOutputStream.write(bodyByte)
                    fileOutputStream.flush()
                }
                // Backup
                FileInputStream(activity?.filesDir.toString() + activity?.getString(R.string.file_path_prirovex_database)).use { currentDatabase ->
                    FileOutputStream(localBackupDatabasePath).use { localBackup ->
                        val buffer = ByteArray(256)
                        var length: Int
                        // read returns -1 at end of stream, and length is the count actually read,
                        // so a 600-byte file is written as 256, 256 and 88 bytes.
                        while (currentDatabase.read(buffer).also { length = it } != -1) localBackup.write(buffer, 0, length)
                        localBackup.flush()
                    }
                }
                // Get checksum
                for (content in s3Client.getObjectTagging(GetObjectTaggingRequest("prirovex-feedback-db", s3BackupAdapter.items[index].key())).tagSet) {
                    if (content.key == "content-checksum") with(PrintWriter(BufferedWriter(FileWriter(downloadedDatabaseChecksumPath)))) {
                        println(content.value)
                        Logger.log("write checksum", content.value)
                        close()
                    }
                }
                // Reached only when download, backup and checksum all finished; any exception
                // thrown before it goes to onError.
                emitter.onSuccess("Success")
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<String> {
            // The restart is requested only when the host is a RestoreRealmActivity; otherwise the
            // cast yields null and nothing follows.
            override fun onSuccess(t: String) {
                progressDialog?.dismiss()
                (activity as? RestoreRealmActivity)?.requestRestart()
            }

            // On failure the spinner is dismissed and no message is shown.
            override fun onError(e: Throwable) {
                progressDialog?.dismiss()
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
    }

    /**
     * Runs synchronously on the calling thread. It leaves the same two files as restoreFromS3: the
     * backup copied to the downloaded-database path, and a checksum file.
     */
    fun restoreFromLocal(index: Int, localBackupAdapter: LocalBackupAdapter) {
        val checksumPath = activity?.filesDir.toString() + activity?.getString(R.string.file_path_database_downloaded_md5)
        try {
            FileInputStream(localBackupAdapter.items[index].path()).use { localBackup ->
                FileOutputStream(activity?.filesDir.toString() + activity?.getString(R.string.file_path_database_downloaded)).use { downloadedDatabase ->
                    val buffer = ByteArray(256)
                    var length: Int
                    while (localBackup.read(buffer).also { length = it } != -1) downloadedDatabase.write(buffer, 0, length)
                    downloadedDatabase.flush()
                }
            }
        } catch (e: IOException) {
            // On a copy failure the method returns before writing the checksum or requesting a
            // restart.
            Logger.log("restore local backup", e.toString())
            return
        }
        with(PrintWriter(BufferedWriter(FileWriter(checksumPath)))) {
            // The MD5 is taken from the source backup, whose bytes were just copied unchanged to
            // the downloaded-database path.
            println(Checksum.md5(File(localBackupAdapter.items[index].path())))
            close()
        }
        (activity as? RestoreRealmActivity)?.requestRestart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        with(RestoreHelper()) {
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.restore_realm_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_restore_realm, container, false)
        // Creates the local backup directory that restoreFromS3 writes into; the result of mkdir
        // is ignored, and it does nothing if the directory exists.
        File(activity?.filesDir.toString() + activity?.getString(R.string.directory_path_local_backups)).mkdir()
        val s3BackupRecyclerView = layout.findViewById<RecyclerView>(R.id.restore_realm_s3_recycler_view)
        val localBackupRecyclerView = layout.findViewById<RecyclerView>(R.id.restore_realm_local_recycler_view)
        val s3BackupAdapter = S3BackupAdapter(requireActivity())
        val localBackupAdapter = LocalBackupAdapter(requireActivity())

        s3BackupRecyclerView.addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        localBackupRecyclerView.addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        // The position indexes the adapter's items. Restoring starts only from the dialog's
        // positive button.
        s3BackupAdapter.setOnItemClickListener(object : S3BackupAdapter.Listeners.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                AlertDialog.Builder(requireActivity()).setTitle(getString(R.string.alert_title_restore_realm)).setMessage(getString(R.string.alert_message_restore_realm, s3BackupAdapter.items[position].name()))
                        .setPositiveButton(getString(R.string.alert_positive_button_restore_realm)) { _, _ ->
                            restoreFromS3(position, s3BackupAdapter)
                        }.setNegativeButton(getString(R.string.alert_negative_button_restore_realm), null).show()
            }
        })
        localBackupAdapter.setOnItemClickListener(object : LocalBackupAdapter.Listeners.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                AlertDialog.Builder(requireActivity()).setTitle(getString(R.string.alert_title_restore_realm)).setMessage(getString(R.string.alert_message_restore_realm, localBackupAdapter.items[position].name()))
                        .setPositiveButton(getString(R.string.alert_positive_button_restore_realm)) { _, _ ->
                            restoreFromLocal(position, localBackupAdapter)
                        }.setNegativeButton(getString(R.string.alert_negative_button_restore_realm), null).show()
            }
        })
        // On the down event of Back, pending downloads are cancelled; returning false leaves the
        // event to normal back handling.
        layout.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> when (event.action) {
                    KeyEvent.ACTION_DOWN -> cancelRequests()
                    else -> {
                    }
                }
                else -> {
                }
            }
            false
        }
        // The layout has to be focusable and focused to receive key events at all.
        layout.isFocusableInTouchMode = true
        layout.requestFocus()
        s3BackupRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        s3BackupRecyclerView.adapter = s3BackupAdapter
        localBackupRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        localBackupRecyclerView.adapter = localBackupAdapter
        return layout
    }

    override fun onDestroyView() {
        cancelRequests()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.uploadMenuItem -> {
                val context = this.context
                val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                    max = 100
                    progress = 0
                    isIndeterminate = false
                    setPadding(50, 0, 50, 0)
                }
                // If the fragment is detached, the menu handler returns false before any dialog or
                // upload starts.
                val progressDialog = AlertDialog.Builder(activity ?: return false).setTitle(R.string.alert_title_upload_realm).setMessage(getString(R.string.alert_message_upload_realm, 0))
                        .setNegativeButton(R.string.alert_negative_upload_realm) { _, _ ->
                            disposables.clear()
                        }.setOnCancelListener {
                            disposables.clear()
                        }.setView(progressBar).show()
                // The progress callback may arrive off the main thread, so the update is posted to
                // the UI thread. The percentage is amount over the file length, e.g. 250 of a
                // 1000-byte file gives 25.
                UploadHelper.upload(activity ?: return false, disposables, { request, amount ->
                    activity?.runOnUiThread {
                        with((amount * 100f / request.file.length()).toInt()) {
                            progressBar.progress = this
                            progressDialog.setMessage(getString(R.string.alert_message_upload_realm, this))
                        }
                    }
                }) {
                    // The completion callback dismisses the progress dialog and shows the finished
                    // dialog only if an activity is still attached.
                    activity?.runOnUiThread {
                        progressDialog.dismiss()
                        with(activity ?: return@runOnUiThread) {
                            AlertDialog.Builder(this).setTitle(R.string.alert_title_finished_upload_realm).setMessage(R.string.alert_message_finished_upload_realm)
                                    .setPositiveButton(R.string.alert_positive_finished_upload_realm, null).show()
                        }
                    }
                }
            }
        }
        // The superclass result is returned even after the upload item was handled here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pausing also cancels downloads, so leaving the screen during an S3 restore aborts it.
     */
    override fun onPause() {
        cancelRequests()
        super.onPause()
    }
}
