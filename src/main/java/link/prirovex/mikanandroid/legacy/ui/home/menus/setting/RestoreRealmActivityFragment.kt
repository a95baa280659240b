/*
 * Shows two lists of Realm database backups, one from S3 and one from the app's local backup
 * folder, and restores the one the user confirms. Either path writes the chosen database to the
 * "downloaded database" file and its MD5 to a checksum file, then calls requestRestart on the host
 * RestoreRealmActivity. S3 downloads run through the shared downloader and are tagged "s3", so
 * cancelDownloads can find them from the back key, onPause and onDestroy. The options menu also
 * starts an upload of the current database through RealmUploader, showing its progress in a
 * dialog.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.setting

import adapters.LocalBackupAdapter
import adapters.S3BackupAdapter
import adapters.ScreenLogger
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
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
import bi.b_2
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest
import com.amazonaws.services.s3.model.GetObjectTaggingRequest
import com.amazonaws.services.s3.model.PutObjectRequest
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import helpers.Logger
import helpers.Md5Utils
import helpers.RealmUploader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.utils.S3Manager
import okhttp3.OkHttpClient
import okhttp3.Request
import yh.q_2
import yh.r_2
import yh.s_2

class RestoreRealmActivityFragment : Fragment() {

    /**
     * Replaced on each downloadAndRestore call and dismissed by cancelDownloads and the restore
     * observer; it is read-only outside the fragment.
     */
    var progressDialog: ProgressDialog? = null
        private set
    /**
     * One client for every S3 download, so cancelDownloads can reach the running and queued calls
     * through its dispatcher.
     */
    val downloader = OkHttpClient()
    /**
     * Shared by every upload started from the menu; both upload dialog callbacks call its d().
     */
    private val uploadTask = bi.a_2()

    /**
     * Returns false so the back event is never consumed and still reaches the activity after
     * pending downloads are cancelled.
     */
    private fun onBackKeyPressed(view: View, i: Int, keyEvent: KeyEvent): Boolean {
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
            cancelDownloads()
        }
        return false
    }

    private fun onUploadNegativeClick(di: DialogInterface, i: Int) {
        uploadTask.d()
    }

    private fun onUploadDismiss(di: DialogInterface) {
        uploadTask.d()
    }

    private fun onProgressCancel(di: DialogInterface) {
        cancelDownloads()
    }

    /**
     * Downloads item i to the downloaded-database path and copies the current database into the
     * local backups folder under that item's name. It then writes the object's checksum tag to the
     * MD5 file and calls emitter.onSuccess. Paths are filesDir plus string resources, joined with
     * no separator added.
     */
    private fun downloadBackupFromS3(
        s3Adapter: S3BackupAdapter,
        i: Int,
        s3Client: AmazonS3Client,
        emitter: r_2<String>
    ) {
        val url = s3Client.generatePresignedUrl(GeneratePresignedUrlRequest("example-backup-bucket", s3Adapter.items[i].key))
        // The "s3" tag is what cancelDownloads matches on.
        val request = Request.Builder().url(url).tag("s3").build()
        val response = FirebasePerfOkHttpClient.execute(downloader.newCall(request))
        val path = this.activity?.filesDir.toString() + this.activity?.getString(R.string.file_path_database_downloaded)
        val backupPath = this.activity?.filesDir.toString() + this.activity?.getString(R.string.directory_path_local_backups) + s3Adapter.items[i].name + ".realm"
        val pathMd5 = this.activity?.filesDir.toString() + this.activity?.getString(R.string.file_path_database_downloaded_md5)
        try {
            // On a non-2xx status the body is closed unread and the code is passed to emitter.b.
            // For example, 403 gives "download failed with status 403".
            if (!response.isSuccessful) {
                response.close()
                emitter.b(Exception("download failed with status " + response.code))
                return
            }
            val fileStream = FileOutputStream(path)
            fileStream.use {
                // The return inside run exits downloadBackupFromS3 itself, because use is inline.
                // It skips the backup copy, the checksum and onSuccess, while use still closes the
                // stream.
                fileStream.write(response.body?.bytes() ?: run {
                    emitter.b(Exception("response body is null"))
                    return
                })
                fileStream.flush()
                fileStream.close()
            }

            val inputStream = FileInputStream(this.activity?.filesDir.toString() + this.activity?.getString(R.string.file_path_prirovex_database))
            inputStream.use {
                val backupStream = FileOutputStream(backupPath)
                backupStream.use {
                    val buffer = ByteArray(256)
                    var length: Int
                    // Reads up to 256 bytes at a time and writes only the count read; -1 marks end
                    // of file.
                    while (inputStream.read(buffer).also { length = it } != -1) {
                        backupStream.write(buffer, 0, length)
                    }
                    backupStream.flush()
                    backupStream.close()
                    inputStream.close()
                }
            }

            // Each "content-checksum" tag rewrites the MD5 file, since FileWriter truncates. If no
            // such tag exists, the MD5 file is left as it was.
            val tags = s3Client.getObjectTagging(GetObjectTaggingRequest("example-backup-bucket", s3Adapter.items[i].key))
            for (tag in tags.tagSet) {
                if (tag.key == "content-checksum") {
                    val writer = PrintWriter(BufferedWriter(FileWriter(pathMd5)))
                    writer.println(tag.value)
                    Logger.log("write checksum", tag.value)
                    writer.close()
                }
            }
            emitter.onSuccess("Success")
        } catch (e: Exception) {
            emitter.b(e)
        }

    }

    /**
     * Matches calls with equals against "s3", so untagged calls on the same client survive. It
     * dismisses the progress dialog even when nothing was running.
     */
    fun cancelDownloads() {
        for (call in downloader.dispatcher.runningCalls()) {
            if (call.request().tag() == "s3") {
                call.cancel()
            }
        }
        for (call in downloader.dispatcher.queuedCalls()) {
            if (call.request().tag() == "s3") {
                call.cancel()
            }
        }
        progressDialog?.dismiss()
    }

    /**
     * Copies the local backup at index i to the downloaded-database path. It then writes that
     * backup's MD5 to the checksum file and requests a restart.
     */
    fun restoreLocalBackup(i: Int, adapter: LocalBackupAdapter) {
        val backupPath = adapter.items[i].path
        val fileMd5 = this.activity?.filesDir.toString() + this.activity?.getString(R.string.file_path_database_downloaded_md5)
        try {
            val inputStream = FileInputStream(backupPath)
            inputStream.use {
                val fileStream = FileOutputStream(this.activity?.filesDir.toString() + this.activity?.getString(R.string.file_path_database_downloaded))
                fileStream.use {
                    val buffer = ByteArray(256)
                    var length: Int
                    while (inputStream.read(buffer).also { length = it } != -1) {
                        fileStream.write(buffer, 0, length)
                    }
                    fileStream.flush()
                    fileStream.close()
                    inputStream.close()
                }
            }
        } catch (e: IOException) {
            // A failed copy is only logged. No checksum is written and no restart is requested, so
            // the dialog-free flow ends silently.
            Logger.log("restore local backup", e.toString())
            return
        }

        val file = File(backupPath)
        val writer = PrintWriter(BufferedWriter(FileWriter(fileMd5)))
        writer.println(Md5Utils.md5(file))
        writer.close()
        (activity as? RestoreRealmActivity)?.requestRestart()

    }

    /**
     * Shows a spinner dialog the user cannot cancel, then runs downloadBackupFromS3 inside q_2.c
     * with its emitter.
     */
    fun downloadAndRestore(i: Int, s3BackupAdapter: S3BackupAdapter) {
        val s3Client = S3Manager.getUsEastClient()

        // A new dialog replaces the field, so cancelDownloads only dismisses the latest one.
        progressDialog = ProgressDialog(context)
        progressDialog?.setTitle(getString(R.string.dialog_restoring_realm_title))
        progressDialog?.setMessage(getString(R.string.dialog_restoring_realm_message))
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog?.setOnCancelListener { di -> onProgressCancel(di) }
        progressDialog?.setCancelable(false)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.show()

        q_2.c<String> { emitter ->
            downloadBackupFromS3(s3BackupAdapter, i, s3Client, emitter)
        }
            .l(si.a_2.d())
            .g(ai.a_2.a())
            .b(object : s_2<String> {
                override fun c(d: b_2) {
                }

                // The restart is requested only after the download, backup copy and checksum have
                // all completed.
                override fun onSuccess(t: String) {
                    progressDialog?.dismiss()
                    (activity as? RestoreRealmActivity)?.requestRestart()
                }

                // Failure only removes the spinner; no restart is requested and no message is
                // shown.
                override fun b(e: Throwable) {
                    progressDialog?.dismiss()
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the upload item never appears.
        setHasOptionsMenu(true)
        ScreenLogger()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.restore_realm_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_restore_realm, container, false)

        val backupDirectory = this.activity?.filesDir.toString() + this.activity?.getString(R.string.directory_path_local_backups)
        // mkdir creates only the last directory level, and its false result when the folder exists
        // is ignored. The folder must exist before downloadBackupFromS3 writes its backup copy
        // into it.
        File(backupDirectory).mkdir()

        val s3RecyclerView = view.findViewById<RecyclerView>(R.id.restore_realm_s3_recycler_view)
        val localRecyclerView = view.findViewById<RecyclerView>(R.id.restore_realm_local_recycler_view)

        val s3BackupAdapter = S3BackupAdapter(activity as Context)
        val localBackupAdapter = LocalBackupAdapter(activity as Context)

        s3RecyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        localRecyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        // Both lists confirm in a dialog first. Only the positive button starts a restore, and the
        // negative button just closes the dialog.
        s3BackupAdapter.setOnItemClickListener { _, i ->
            AlertDialog.Builder(activity as Context)
                .setTitle(getString(R.string.alert_title_restore_realm))
                .setMessage(getString(R.string.alert_message_restore_realm, s3BackupAdapter.items[i].name))
                .setPositiveButton(getString(R.string.alert_positive_button_restore_realm)) { _, _ ->
                    downloadAndRestore(i, s3BackupAdapter)
                }
                .setNegativeButton(getString(R.string.alert_negative_button_restore_realm), null)
                .show()
        }

        localBackupAdapter.setOnItemClickListener { _, i ->
            AlertDialog.Builder(activity as Context)
                .setTitle(getString(R.string.alert_title_restore_realm))
                .setMessage(getString(R.string.alert_message_restore_realm, localBackupAdapter.items[i].name))
                .setPositiveButton(getString(R.string.alert_positive_button_restore_realm)) { _, _ ->
                    restoreLocalBackup(i, localBackupAdapter)
                }
                .setNegativeButton(getString(R.string.alert_negative_button_restore_realm), null)
                .show()
        }

        // A view only gets key events while focused, which is why the next two lines make it
        // focusable in touch mode and request focus.
        view.setOnKeyListener { backView, i, keyEvent -> onBackKeyPressed(backView, i, keyEvent) }
        view.isFocusableInTouchMode = true
        view.requestFocus()

        with(s3RecyclerView) {
            layoutManager = LinearLayoutManager(activity)
            adapter = s3BackupAdapter
        }

        with(localRecyclerView) {
            layoutManager = LinearLayoutManager(activity)
            adapter = localBackupAdapter
        }

        return view
    }

    override fun onPause() {
        // Leaving the screen aborts any S3 restore and removes its spinner.
        cancelDownloads()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The handled item still falls through to super, so this method returns whatever the
        // superclass returns.
        if (item.itemId == R.id.uploadMenuItem) {
            val pb = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
            pb.max = 100
            pb.progress = 0
            pb.isIndeterminate = false
            pb.setPadding(50, 0, 50, 0)

            // With no activity attached, the method returns false and shows nothing.
            val dialog = AlertDialog.Builder(this.activity ?: return false)
                .setTitle(R.string.alert_title_upload_realm)
                .setMessage(getString(R.string.alert_message_upload_realm, 0))
                .setNegativeButton(R.string.alert_negative_upload_realm) { di, i ->
                    onUploadNegativeClick(di, i)
                }
                .setOnDismissListener { di ->
                    onUploadDismiss(di)
                }
                .setView(pb)
                .show()

            val onProgress: (PutObjectRequest, Long) -> Unit = { request, current ->
                activity?.runOnUiThread {
                    // Percentage is measured against the file's byte length. For example, 512 of
                    // 2048 bytes gives 25. Float division avoids an exception on an empty file;
                    // 0/0 gives NaN, and NaN.toInt() is 0.
                    val progress = (current * 100.0f / request.file.length()).toInt()
                    pb.progress = progress
                    dialog.setMessage(getString(R.string.alert_message_upload_realm, progress))
                }
            }
            // Runs on the UI thread and replaces the progress dialog with a completion alert; it
            // does nothing if the fragment has lost its activity.
            val onFinished: () -> Unit = {
                activity?.runOnUiThread {
                    dialog.dismiss()
                    AlertDialog.Builder(this.activity ?: return@runOnUiThread)
                        .setTitle(R.string.alert_title_finished_upload_realm)
                        .setMessage(R.string.alert_message_finished_upload_realm)
                        .setPositiveButton(R.string.alert_positive_finished_upload_realm, null)
                        .show()
                }
            }
            RealmUploader.uploadRealm(this.activity ?: return false, uploadTask, onProgress, onFinished)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Also cancels on destroy, for calls enqueued after the last onPause.
        cancelDownloads()
        super.onDestroy()
    }
}
