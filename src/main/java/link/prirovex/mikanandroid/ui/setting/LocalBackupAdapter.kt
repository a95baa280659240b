/*
 * Lists the backup files in one directory under the app's files directory as text rows and passes
 * taps to a listener. The directory is read once, when the adapter is built, so files added or
 * removed later only appear in a new adapter. A caller turns a tapped position back into a file
 * through items and path().
 */
package link.prirovex.mikanandroid.ui.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import link.prirovex.mikanandroid.R

/** The backups kept on the device (the databases a restore replaced), files of the local backups directory. */
class LocalBackupAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class Item(private val file: File) {
        fun path(): String = file.path
        /**
         * Only a trailing ".realm" is removed: "backup1.realm" shows as "backup1", and "notes.txt"
         * stays as it is.
         */
        fun name(): String = file.name.removeSuffix(".realm")
    }

    interface Listeners {
        interface OnItemClickListener { fun onItemClick(view: View, position: Int) }
    }

    /**
     * The path is joined as plain strings, so the resource string must begin with a separator.
     * listFiles gives null when the directory is missing, which becomes an empty list. Sorting by
     * name keeps each file at the same position.
     */
    val items = (File(context.filesDir.toString() + context.getString(R.string.directory_path_local_backups)).listFiles() ?: emptyArray())
        .sortedBy { it.name }.map(::Item)
    private var listener: Listeners.OnItemClickListener? = null

    fun setOnItemClickListener(listener: Listeners.OnItemClickListener) { this.listener = listener }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].name()
        // The position is read when the tap happens rather than captured at bind time, so it
        // follows the row after rebinding; it can be NO_POSITION (-1) during a layout change.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition) }
    }
}
