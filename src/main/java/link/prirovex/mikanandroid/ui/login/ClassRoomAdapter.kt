/*
 * Flattens the schools and their rooms into one list of text rows, with one extra sign-out row
 * after them.
 */
package link.prirovex.mikanandroid.ui.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolsInfoResponse.SchoolInfo

/** The class room page's list: each school's name, then its rooms; the last row signs out. */
class ClassRoomAdapter : RecyclerView.Adapter<ClassRoomAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var rows: List<String> = emptyList()
    private var onLogout: () -> Unit = {}

    fun setClassRooms(schools: List<SchoolInfo>, onLogout: () -> Unit) {
        // For example, school A with rooms A1 and A2 and school B with no rooms give rows A, A1,
        // A2, B. getItemCount then returns 5.
        rows = schools.flatMap { school -> listOf(school.name) + school.rooms.map { it.name } }
        this.onLogout = onLogout
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val text = holder.itemView as TextView
        if (position < rows.size) {
            text.text = rows[position]
            // Holders are recycled, so a holder that last showed the sign-out row must have its
            // click listener cleared here.
            holder.itemView.setOnClickListener(null)
        } else {
            text.setText(R.string.logout_confirmation_dialog_positive_button)
            // The callback is the one handed to the latest setClassRooms call.
            holder.itemView.setOnClickListener { onLogout() }
        }
    }
}
