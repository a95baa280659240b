/*
 * Lets the user restore the app's Realm database from a backup object in S3 or from a local backup
 * file, and upload the current database. Both restore paths end the same way: the chosen database
 * is written to the downloaded-database path, a checksum goes to the md5 path, and the hosting
 * RestoreRealmActivity's finishAndRestart is called. The S3 path runs in an Rx Single and fetches
 * a presigned URL through the shared httpClient. It tags each request "s3", so cancelS3Transfers
 * can find and cancel it on that key press, pause, view destruction or dialog cancel. Uploading is
 * handed to ReviewHelper.uploadRealm, which reports progress to a dialog that is updated on the UI
 * thread.
 */
package link.prirovex.mikanandroid.ui.home.menus.setting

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
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest
import com.amazonaws.services.s3.model.GetObjectTaggingRequest
import com.amazonaws.services.s3.model.PutObjectRequest
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import i.b.w.a
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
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
import link.prirovex.mikanandroid.utils.DebugLog
import link.prirovex.mikanandroid.utils.Md5Util
import link.prirovex.mikanandroid.utils.ReviewHelper
import link.prirovex.mikanandroid.utils.S3Manager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Two pieces of state are shared across callbacks: progressDialog, which only restoreFromS3 sets
 * and cancelS3Transfers also dismisses, and httpClient, the one client whose calls
 * cancelS3Transfers scans.
 */
class RestoreRealmActivityFragment : Fragment() {

    private var progressDialog: ProgressDialog? = null

    /**
     * Passed to ReviewHelper.uploadRealm; the upload dialog's cancel button and its dismiss
     * listener both call d() on this same instance.
     */
    private val disposables: a = a()

    /**
     * Holds all S3 downloads; cancelS3Transfers looks only at this client's dispatcher, so
     * downloads have to be made through getHttpClient().
     */
    private val httpClient = OkHttpClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the upload menu item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.restore_realm_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_restore_realm, container, false)
        // Creates the local backups directory under filesDir, where an S3 restore keeps a copy of
        // the current database; mkdir creates only the last level and leaves an existing directory
        // as it is.
        File(activity?.filesDir.toString() + activity?.getString(R.string.directory_path_local_backups)).mkdir()
        val s3RecyclerView = view.findViewById<RecyclerView>(R.id.restore_realm_s3_recycler_view)
        val localRecyclerView = view.findViewById<RecyclerView>(R.id.restore_realm_local_recycler_view)
        val s3Adapter = S3Adapter(activity as Context)
        val localBackupAdapter = LocalBackupAdapter(activity as Context)
        s3RecyclerView.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        localRecyclerView.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        s3Adapter.setOnItemClickListener(ItemClickListener(s3Adapter))
        localBackupAdapter.setOnItemClickListener(LocalItemClickListener(localBackupAdapter))
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only key code 4 with action 0 cancels transfers; returning false leaves the
                // event to the normal handling.
                if (keyCode == 4 && event?.action == 0) cancelS3Transfers()
                return false
            }
        })
        // The root view has to be focusable and focused for the key listener above to receive key
        // events.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        s3RecyclerView.layoutManager = LinearLayoutManager(activity)
        s3RecyclerView.adapter = s3Adapter
        localRecyclerView.layoutManager = LinearLayoutManager(activity)
        localRecyclerView.adapter = localBackupAdapter
        return view
    }

    override fun onDestroyView() {
        cancelS3Transfers()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only uploadMenuItem is handled here; every item, handled or not, still falls through to
        // super.
        if (item.itemId == R.id.uploadMenuItem) {
            val progressBar = ProgressBar(
                context,
                null,
                android.R.attr.progressBarStyleHorizontal
            )
            // The bar holds a percentage from 0 to 100, which UploadProgressRunnable sets.
            progressBar.max = 100
            progressBar.progress = 0
            progressBar.isIndeterminate = false
            progressBar.setPadding(50, 0, 50, 0)
            // show() returns the dialog, so dialog is null only when there is no activity, and in
            // that case nothing is uploaded.
            val dialog = activity?.let {
                val uploadProgressDialogBuilder = AlertDialog.Builder(it)
                uploadProgressDialogBuilder.setTitle(R.string.alert_title_upload_realm)
                uploadProgressDialogBuilder.setMessage(
                    getString(
                        R.string.alert_message_upload_realm,
                        0
                    )
                )
                // The cancel button and any dismissal, including the one after a finished upload,
                // make the same call on disposables.
                uploadProgressDialogBuilder.setNegativeButton(
                    R.string.alert_negative_upload_realm,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            disposables.d()
                        }
                    })
                uploadProgressDialogBuilder.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        disposables.d()
                    }
                })
                uploadProgressDialogBuilder.setView(progressBar)
                uploadProgressDialogBuilder.show()
            }
            if (dialog == null) return false
            // The last argument runs when the upload finishes; it posts its dialog work with
            // runOnUiThread, so it works whichever thread ReviewHelper calls it on.
            ReviewHelper.uploadRealm(
                activity ?: return false,
                disposables,
                UploadProgressCallback(progressBar, dialog),
                {
                    activity?.runOnUiThread {
                        // Dismissing fires the dismiss listener above before the finished dialog
                        // is built.
                        dialog.dismiss()
                        activity?.let {
                            val finishDialogBuilder = AlertDialog.Builder(it)
                            finishDialogBuilder.setTitle(R.string.alert_title_finished_upload_realm)
                            finishDialogBuilder.setMessage(R.string.alert_message_finished_upload_realm)
                            finishDialogBuilder.setPositiveButton(
                                R.string.alert_positive_finished_upload_realm,
                                null
                            )
                            finishDialogBuilder.show()
                        }
                    }
                }
            )
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        cancelS3Transfers()
        super.onPause()
    }

    /**
     * ReviewHelper calls this with the request being uploaded and a byte count; each report is
     * forwarded to the UI thread, because the progress bar and the dialog may only be touched
     * there.
     */
    private inner class UploadProgressCallback(
        private val progressBar: ProgressBar,
        private val dialog: AlertDialog,
    ) : Function2<PutObjectRequest, Long, Unit> {

        override fun invoke(request: PutObjectRequest, progress: Long) {
            activity?.runOnUiThread(UploadProgressRunnable(request, progress))
        }

        inner class UploadProgressRunnable(
            private val request: PutObjectRequest,
            private val progress: Long,
        ) : Runnable {
            override fun run() {
                // Percent is bytes so far over the file's length; for example, 512 of 2048 bytes
                // gives 51200 / 2048 = 25, and the float multiply keeps the value from truncating
                // to 0 before the division.
                val percentCompleted = (progress * 100.0f / request.file.length()).toInt()
                progressBar.progress = percentCompleted
                dialog.setMessage(getString(R.string.alert_message_upload_realm, percentCompleted))
            }
        }
    }

    /**
     * Downloads the S3 object at itemPosition and stages it at the downloaded-database path. It
     * then keeps a copy of the current database in the local backups directory, writes the
     * object's checksum tag and restarts through the activity. The spinner stays up until success,
     * error or cancelS3Transfers.
     */
    fun restoreFromS3(itemPosition: Int, adapter: S3Adapter) {
        val s3Client = S3Manager.getClient()
        progressDialog = ProgressDialog(context)
        progressDialog?.setTitle(getString(R.string.dialog_restoring_realm_title))
        progressDialog?.setMessage(getString(R.string.dialog_restoring_realm_message))
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {
                cancelS3Transfers()
            }
        })
        // Back presses and outside touches cannot cancel the dialog, so it closes through the
        // observer or cancelS3Transfers; the cancel listener fires only on an explicit cancel().
        progressDialog?.setCancelable(false)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.show()
        Single.create(object : SingleOnSubscribe<String> {
            override fun subscribe(emitter: SingleEmitter<String>) {
                // The adapter row is read inside subscribe, so itemPosition must still index the
                // same item when this work runs.
                val request =
                    GeneratePresignedUrlRequest("your-bucket-name", adapter.items[itemPosition].key)
                val url: URL = s3Client.generatePresignedUrl(request)
                val downloadRequest = Request.Builder()
                    .url(url)
                    .tag("s3")
                    .build()
                val response: Response =
                    FirebasePerfOkHttpClient.execute(
                        getHttpClient().newCall(
                            downloadRequest
                        )
                    )
                // filePath receives the download, oldPath receives the copy of the current
                // database named after the item plus .realm, and md5Path receives the checksum.
                val filePath = activity?.filesDir.toString() + activity?.getString(R.string.file_path_database_downloaded)
                val oldPath = activity?.filesDir.toString() + activity?.getString(R.string.directory_path_local_backups) + adapter.items[itemPosition].name + ".realm"
                val md5Path = activity?.filesDir.toString() + activity?.getString(R.string.file_path_database_downloaded_md5)
                try {
                    // An error status (a missing object, an expired or denied link) stages nothing.
                    if (!response.isSuccessful) {
                        response.close()
                        emitter.a(Exception("download failed with status " + response.code()))
                        return
                    }
                    // The whole body is read into memory and written in one go; result is null
                    // when there is no body, which skips the block below.
                    val result: ByteArray? = FileOutputStream(filePath).use { fileOutputStream ->
                        response.body()?.bytes()?.also {
                            fileOutputStream.write(it)
                            fileOutputStream.flush()
                        }
                    }
                    // The current database is copied aside only after the download has been
                    // written, so a download that fails or throws leaves the local backups
                    // untouched.
                    result?.let {
                        FileInputStream(activity?.filesDir.toString() + activity?.getString(R.string.file_path_prirovex_database)).use { inputStream ->
                            FileOutputStream(oldPath).use { outputStream ->
                                val buf = ByteArray(256);
                                var n = inputStream.read(buf);
                                while (n != -1) {
                                    outputStream.write(buf, 0, n);
                                    n = inputStream.read(buf);
                                }
                                outputStream.flush()
                            }
                        }
                        val getObjectTaggingRequest =
                            GetObjectTaggingRequest(
                                "your-bucket-name",
                                adapter.items[itemPosition].key
                            )
                        val getObjectTaggingResult =
                            s3Client.getObjectTagging(getObjectTaggingRequest)
                        val tagList = getObjectTaggingResult.tagSet
                        // Each content-checksum tag overwrites md5Path with its value; if no tag
                        // has that key, nothing is written here.
                        tagList.forEach { tag ->
                            if (tag.key == "content-checksum") {
                                val writer = PrintWriter(BufferedWriter(FileWriter(md5Path)))
                                writer.println(tag.value)
                                DebugLog.debug("write checksum", tag.value)
                                writer.close()
                            }
                        }
                        // Reached only after the body has been written and the current database
                        // copied.
                        emitter.onSuccess("Success")
                        return
                    }
                    emitter.a(Exception("response body is null"))
                } catch (e: Exception) {
                    emitter.a(e)
                }
            }
        }).l(Schedulers.c())
            .g(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                // The Disposable is not stored; cancelS3Transfers acts on the HTTP call instead.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(value: String) {
                    progressDialog?.dismiss()
                    // as? gives null when the host is another activity, and then no restart
                    // happens.
                    val activity = activity as? RestoreRealmActivity
                    activity?.finishAndRestart()
                }

                override fun onError(e: Throwable) {
                    // Errors only close the spinner; no message is shown, and any files already
                    // staged are left as they are.
                    progressDialog?.dismiss()
                }
            })
    }

    /**
     * Asks the user to confirm an S3 restore for the tapped row before starting it; the negative
     * button has no listener and only closes the dialog.
     */
    private inner class ItemClickListener(
        private val adapter: S3Adapter,
    ) : S3Adapter.ViewHolder.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val dialog = AlertDialog.Builder(activity as Context)
            dialog.setTitle(getString(R.string.alert_title_restore_realm))
            dialog.setMessage(
                getString(
                    R.string.alert_message_restore_realm,
                    adapter.items[position].name
                )
            )
            dialog.setPositiveButton(
                getString(R.string.alert_positive_button_restore_realm),
                RestoreConfirmListener(position)
            )
            dialog.setNegativeButton(getString(R.string.alert_negative_button_restore_realm), null)
            dialog.show()
        }

        /**
         * Keeps the tapped position, so the restore reads the same row that the dialog named.
         */
        private inner class RestoreConfirmListener(
            private val itemPosition: Int,
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, p1: Int) {
                restoreFromS3(itemPosition, adapter)
            }
        }
    }

    /**
     * Same confirmation as ItemClickListener, but the positive button runs restoreFromLocal.
     */
    private inner class LocalItemClickListener(
        private val adapter: LocalBackupAdapter,
    ) : LocalBackupAdapter.ViewHolder.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val dialog = AlertDialog.Builder(activity as Context)
            dialog.setTitle(getString(R.string.alert_title_restore_realm))
            dialog.setMessage(
                getString(
                    R.string.alert_message_restore_realm,
                    adapter.items[position].name
                )
            )
            dialog.setPositiveButton(
                getString(R.string.alert_positive_button_restore_realm),
                RestoreConfirmListener(position)
            )
            dialog.setNegativeButton(getString(R.string.alert_negative_button_restore_realm), null)
            dialog.show()
        }

        private inner class RestoreConfirmListener(
            private val itemPosition: Int,
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, p1: Int) {
                restoreFromLocal(itemPosition, adapter)
            }
        }
    }

    /**
     * Stages a local backup the same way an S3 restore does: the file is copied to the
     * downloaded-database path and its MD5 written to md5Path, so the restart sees the same pair
     * of files. It runs synchronously on the caller's thread.
     */
    fun restoreFromLocal(position: Int, adapter: LocalBackupAdapter) {
        val path = adapter.items[position].path
        val md5Path = activity?.filesDir.toString() + activity?.getString(R.string.file_path_database_downloaded_md5)
        val filePath = activity?.filesDir.toString() + activity?.getString(R.string.file_path_database_downloaded)
        try {
            FileInputStream(path).use { fileInputStream ->
                FileOutputStream(filePath).use { fileOutputStream ->
                    val buf = ByteArray(256);
                    var n = fileInputStream.read(buf);
                    while (n != -1) {
                        fileOutputStream.write(buf, 0, n);
                        n = fileInputStream.read(buf);
                    }
                    fileOutputStream.flush()
                }
            }
        } catch (e: IOException) {
            // An IOException while copying stops here, before the checksum is written or the
            // restart is triggered.
            DebugLog.debug("restore local backup", e.toString())
            return
        }
        val writer = PrintWriter(BufferedWriter(FileWriter(md5Path)))
        // The checksum is taken from the source backup file rather than from the staged copy.
        writer.println(Md5Util.calculate(File(path)))
        writer.close()
        val activity = activity as? RestoreRealmActivity
        activity?.finishAndRestart()
    }

    /**
     * Cancels the "s3"-tagged calls from both lists the dispatcher returns, then closes the
     * restore spinner; untagged calls on httpClient are left alone. With no matching calls and no
     * dialog, it changes nothing.
     */
    fun cancelS3Transfers() {
        for (call in httpClient.dispatcher().i()) {
            if (call.request().tag() == "s3") {
                call.cancel()
            }
        }
        for (call in httpClient.dispatcher().j()) {
            if (call.request().tag() == "s3") {
                call.cancel()
            }
        }
        progressDialog?.dismiss()
    }

    /**
     * restoreFromS3 calls through this so its downloads use httpClient, the client that
     * cancelS3Transfers scans.
     */
    fun getHttpClient(): OkHttpClient {
        return httpClient
    }

    fun getProgressDialog(): ProgressDialog? {
        // Null until restoreFromS3 first runs.
        return progressDialog
    }
}
