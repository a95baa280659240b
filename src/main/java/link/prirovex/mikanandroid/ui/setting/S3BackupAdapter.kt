/*
 * Lists the objects of a fixed Amazon S3 bucket as text rows and passes taps to a listener.
 * Building the adapter starts the listing: the SDK call runs on an IO thread, and the results are
 * appended on the main thread before the whole list is redrawn. Until then the adapter is empty.
 * If the listing fails, the stack trace is printed, the message is shown as a toast and the list
 * stays empty.
 */
package link.prirovex.mikanandroid.ui.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.services.s3.model.S3ObjectSummary
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import link.prirovex.mikanandroid.utils.S3Manager

/** The backups in the S3 bucket prirovex-feedback-db, listed through S3Manager's client when the adapter is made. */
class S3BackupAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class Item(private val summary: S3ObjectSummary) {
        fun key(): String = summary.key
        /**
         * The row name is the last path segment of the key without ".realm": "backups/user1.realm"
         * shows as "user1", and a key without "/" is kept whole.
         */
        fun name(): String = summary.key.substringAfterLast('/').removeSuffix(".realm")
    }

    interface Listeners {
        interface OnItemClickListener { fun onItemClick(view: View, position: Int) }
    }

    /**
     * The list is mutable because it is filled after construction; it is only changed on the main
     * thread, where RecyclerView reads it.
     */
    val items = mutableListOf<Item>()
    private var listener: Listeners.OnItemClickListener? = null

    init {
        // fromCallable delays the blocking SDK call until subscription, and subscribeOn moves it
        // off the main thread, where network calls are not allowed.
        Single.fromCallable { S3Manager.getUsEastClient().listObjects("prirovex-feedback-db").objectSummaries.map(::Item) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items.addAll(it); notifyDataSetChanged() }, {
                it.printStackTrace()
                // localizedMessage can be null, in which case the exception's toString is shown.
                Toast.makeText(context, it.localizedMessage ?: it.toString(), Toast.LENGTH_LONG).show()
            })
    }

    fun setOnItemClickListener(listener: Listeners.OnItemClickListener) { this.listener = listener }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].name()
        // The position is read at tap time, so it matches the row after rebinding; it may be
        // NO_POSITION (-1) while the layout changes.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition) }
    }
}
