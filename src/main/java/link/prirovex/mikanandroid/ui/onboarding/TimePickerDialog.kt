/*
 * Shows a full-screen dialog with two endlessly scrolling number wheels for picking a reminder
 * time: hours on the primary list and minutes on the secondary one. onCreateDialog inflates the
 * binding, sets up each wheel's adapter, snap helper and scroll listener, then scrolls both wheels
 * to the stored time or the current Tokyo time, and finally wires the save, delete and close taps.
 * Each adapter reports Int.MAX_VALUE rows and maps a row back to a value with modulo, while its
 * scroll listener sets selectedIndex from the snapped row. The save and delete callbacks live only
 * in fields set through the two setters.
 */
package link.prirovex.mikanandroid.ui.onboarding

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.databinding.RecyclerListBinding
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import link.prirovex.mikanandroid.R
import link.mikan.mikanandroid.ui.onboarding.RemindTime

class TimePickerDialog : DialogFragment() {
    companion object {
        /**
         * Only a non-null time goes into the arguments, so with null the remindTime property reads
         * null and the dialog opens as a new reminder without the delete icon.
         */
        fun newInstance(time: RemindTime?): TimePickerDialog {
            return TimePickerDialog().apply {
                if (time != null) {
                    arguments = Bundle().apply {
                        putParcelable("KEY_REMIND_TIME", time)
                    }
                }
            }
        }
    }

    private var onSaveListener: ((time: RemindTime) -> Unit)? = null
    private var onDeleteListener: ((time: RemindTime) -> Unit)? = null
    lateinit var binding: RecyclerListBinding
    private val remindTime by lazy { arguments?.getParcelable<RemindTime>("KEY_REMIND_TIME") }

    fun setOnDeleteListener(listener: ((time: RemindTime) -> Unit)?) {
        onDeleteListener = listener
    }

    fun setOnSaveListener(listener: ((time: RemindTime) -> Unit)?) {
        onSaveListener = listener
    }

    /**
     * Returns the current instant in Tokyo time with seconds and milliseconds cleared, since only
     * hour and minute are read later.
     */
    private fun createTokyoCalendar(): Calendar {
        // 日本時間のカレンダーを生成
        return Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN).apply {
            clear(Calendar.SECOND)
            clear(Calendar.MILLISECOND)
        }
    }

    private fun scrollToTime(calendar: Calendar) {
        // 選択する値を取得
        (binding.primaryList.adapter as NumberPickerAdapter).let {
            // Starts from a position near the middle of the huge row range that is a multiple of
            // valueCount, then adds the hour so that position % valueCount equals it and the user
            // can scroll either way. With 24 hours, 1073741823 - 1073741823 % 24 = 1073741808, so
            // 9 o'clock lands at 1073741817.
            val index =
                ((Int.MAX_VALUE / 2) - (Int.MAX_VALUE / 2) % it.valueCount) + calendar.get(Calendar.HOUR_OF_DAY)
            (binding.primaryList.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(index, resources.getDimensionPixelOffset(R.dimen.time_picker_item_offset))
        }
        (binding.secondaryList.adapter as NumberPickerAdapter).let {
            // Uses the same centring for minutes, so a row whose position modulo 60 is the minute
            // is brought into view.
            val index =
                ((Int.MAX_VALUE / 2) - (Int.MAX_VALUE / 2) % it.valueCount) + calendar.get(Calendar.MINUTE)
            binding.secondaryList.scrollToPosition(index)
            (binding.secondaryList.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(index, resources.getDimensionPixelOffset(R.dimen.time_picker_item_offset))
        }
    }

    /**
     * Builds the minute wheel from the values 0 to 59, with the text aligned to START and a snap
     * helper that settles on one row.
     */
    private fun setupMinutePicker() {
        val minutes = (0..59).toList()
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(binding.secondaryList)
        // valueに分を設定
        val minuteAdapter = NumberPickerAdapter(minutes).also {
            it.setGravity(GravityCompat.START)
        }
        binding.secondaryList.setHasFixedSize(true)
        binding.secondaryList.itemAnimator = null
        binding.secondaryList.adapter = minuteAdapter
        binding.secondaryList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = binding.secondaryList.layoutManager ?: return
                // Takes the adapter position of the view the snap helper would settle on, and
                // modulo valueCount turns that raw position into an index into values.
                val index = snapHelper.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) }
                if (index != null) {
                    minuteAdapter.selectedIndex = index % minuteAdapter.valueCount
                }
                // Posted so the rebind runs after the current scroll callback. Unlike the hour
                // wheel, this rebinds on every scroll event.
                recyclerView.post {
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val first = lm.findFirstVisibleItemPosition()
                    // ひとつ前とふたつ後を描画する
                    minuteAdapter.notifyItemRangeChanged(first, 3)
                }
            }
        })
    }

    /**
     * Builds the hour wheel from the values 0 to 23, with the text aligned to END.
     */
    private fun setupHourPicker() {
        val hours = ArrayList<Int>().apply {
            for (i in 0 until 24) {
                add(i)
            }
        }

        // valueに時間を設定
        val hourAdapter = NumberPickerAdapter(hours).also {
            it.setGravity(GravityCompat.END)
        }
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(binding.primaryList)

        binding.primaryList.setHasFixedSize(true)
        binding.primaryList.itemAnimator = null
        binding.primaryList.adapter = hourAdapter
        binding.primaryList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastPosition = -1
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                val layoutManager = binding.primaryList.layoutManager ?: return
                val index = snapHelper.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) }
                if (index != null && lastPosition != index) {
                    hourAdapter.selectedIndex = index % hourAdapter.valueCount
                    recyclerView.post {
                        val lm = binding.primaryList.layoutManager as LinearLayoutManager
                        val first = lm.findFirstVisibleItemPosition()
                        // ひとつ前とふたつ後を描画する
                        hourAdapter.notifyItemRangeChanged(first, 3)
                    }
                }
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding must exist before the setup methods read its lists, and both adapters must
        // be set before scrollToTime casts them.
        binding = RecyclerListBinding.inflate(LayoutInflater.from(requireContext()), null, false)

        // 分を設定
        setupMinutePicker()
        // 時間を設定
        setupHourPicker()

        val calendar = createTokyoCalendar().apply {
            clear(Calendar.SECOND)
            clear(Calendar.MILLISECOND)
        }
        val remindTime = this.remindTime
        // A stored time overrides the current hour and minute; without one, the wheels start at
        // the present Tokyo time.
        if (remindTime != null) {
            calendar.set(Calendar.HOUR_OF_DAY, remindTime.hour)
            calendar.set(Calendar.MINUTE, remindTime.minute)
        }
        scrollToTime(calendar)

        binding.iconView.visibility = if (this.remindTime != null) View.VISIBLE else View.GONE
        binding.emptyView.setOnClickListener {
            // selectedValue reads the adapter's selectedIndex, which starts at 0 and is changed
            // only by the scroll listeners.
            val hour = (binding.primaryList.adapter as NumberPickerAdapter).selectedValue
            val minute = (binding.secondaryList.adapter as NumberPickerAdapter).selectedValue
            this.onSaveListener?.invoke(RemindTime(hour, minute))
            this.dismiss()
        }
        binding.iconView.setOnClickListener {
            // Delete passes the originally stored time, not the wheel values, and does nothing
            // beyond dismissing when no time was given.
            remindTime?.let { this.onDeleteListener?.invoke(it) }
            this.dismiss()
        }
        // Tapping the title closes the dialog without calling either callback.
        binding.titleView.setOnClickListener {
            this.dismiss()
        }

        return Dialog(requireContext()).also {
            it.setContentView(binding.root)
            it.window?.setBackgroundDrawableResource(R.color.dialog_background)
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Adapter for one wheel: it repeats its values without end and highlights the row whose value
     * index matches selectedIndex.
     */
    class NumberPickerAdapter(
        private val values: List<Int>,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * This is an index into values, not an adapter position. The listeners keep it in range
         * with modulo.
         */
        var selectedIndex = 0
        private var gravity = GravityCompat.START
        val selectedValue: Int
            get() = values[selectedIndex]
        val valueCount: Int
            get() = values.size

        fun setGravity(gravity: Int) {
            this.gravity = gravity
        }

        /**
         * Int.MAX_VALUE rows make the wheel effectively endless, and onBindViewHolder folds each
         * position back into values.
         */
        override fun getItemCount(): Int = Int.MAX_VALUE

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_number_picker, parent, false)
            val holder = object : RecyclerView.ViewHolder(view) {}
            // 3行分の高さにする
            val layoutParams = holder.itemView.layoutParams
            // Setting each row to a third of the parent's measured height lets three rows fill the
            // wheel. This relies on the parent already being measured when holders are created.
            layoutParams.height = parent.measuredHeight / 3
            holder.itemView.layoutParams = layoutParams
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // For example, position 1073741817 in the hour wheel gives 1073741817 % 24 = 9.
            val valuePosition = position % values.size
            val textView = holder.itemView.findViewById<TextView>(R.id.number_text)

            // Pads each value to two digits, so 5 shows as "05"; the US locale keeps Western
            // digits.
            textView.text = String.format(Locale.US, "%02d", values[valuePosition])
            // 選択中の値のみ強調
            if (valuePosition == selectedIndex) {
                textView.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.time_picker_selected_text,
                    )
                )
                textView.textSize = 40.0f
            } else {
                textView.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.time_picker_unselected_text,
                    )
                )
                textView.textSize = 32.0f
            }
            textView.gravity = gravity
        }
    }
}
