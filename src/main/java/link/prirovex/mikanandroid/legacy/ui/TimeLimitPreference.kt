/*
 * A dialog preference that stores an integer time limit in seconds, bounded by minValue/maxValue
 * from XML (defaults 1 and 10). The value is persisted as an int under the preference key, and the
 * summary shows it followed by the seconds unit. setTimeLimit persists the value, refreshes the
 * summary and logs a setting-change event named after the key. onSetInitialValue accepts String or
 * Int defaults, and if reading fails it wipes the stored time keys and writes 1.
 */
package link.prirovex.mikanandroid.legacy.ui

import android.content.Context
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.DialogPreference
import androidx.preference.PreferenceManager
import analytics.EventAction as AnalyticsEvent
import analytics.EventTracker as AnalyticsLogger
import java.util.HashMap
import app.util.Logger
import link.prirovex.mikanandroid.R

class TimeLimitPreference : DialogPreference {
    private var minValue = 1
    private var maxValue = 10

    /**
     * Both constructors read the same attributes; a missing attribute keeps the field default, and
     * the TypedArray is recycled after use.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TimeLimitPreference)
        minValue = a.getInt(R.styleable.TimeLimitPreference_minValue, minValue)
        maxValue = a.getInt(R.styleable.TimeLimitPreference_maxValue, maxValue)
        a.recycle()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TimeLimitPreference)
        minValue = a.getInt(R.styleable.TimeLimitPreference_minValue, minValue)
        maxValue = a.getInt(R.styleable.TimeLimitPreference_maxValue, maxValue)
        a.recycle()
    }

    fun getMaxValue(): Int {
        return maxValue
    }

    fun getMinValue(): Int {
        return minValue
    }

    /**
     * This returns 1 when nothing is stored yet or when the stored entry is not an int and the
     * read throws.
     */
    fun getCurrentValue(): Int {
        var value = 1
        try {
            value = getPersistedInt(1)
        } catch (e: Exception) {
            Logger.d(e)
        }
        return value
    }

    /**
     * The value is stored as given, with no check against minValue/maxValue. notifyChanged still
     * runs if persisting failed.
     */
    fun setTimeLimit(value: Int) {
        try {
            persistInt(value)
            updateSummary(value)
            logSettingChange(value)
        } catch (e: Exception) {
            Logger.d(e)
        }
        notifyChanged()
    }

    /**
     * A missing or unreadable XML default resolves to 1.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Int {
        return a?.getInt(index, 1) ?: 1
    }

    /**
     * A persisted value takes precedence over the default. A String default such as "5" is parsed
     * to 5, and a null default falls back to 1. A non-numeric string throws and lands in the catch
     * block.
     */
    override fun onSetInitialValue(defaultValue: Any?) {
        try {
            super.onSetInitialValue(defaultValue)
            if (defaultValue == null || defaultValue is String) {
                updateSummary(getPersistedInt((defaultValue as String?)?.toInt() ?: 1))
            } else {
                updateSummary(getPersistedInt((defaultValue as Int?) ?: 1))
            }
        } catch (e: Exception) {
            // A stored value of the wrong type is discarded and reset to the default
            Logger.d(e)
            // This clears all three time-limit keys, not just this preference's key, so sibling
            // preferences also lose their stored values. persistInt then writes 1 back for this
            // key only.
            removeLegacyPreferences()
            persistInt(1)
            updateSummary(1)
        }
    }

    private fun removePreference(sp: SharedPreferences, key: String) {
        val editor = sp.edit()
        editor.remove(key)
        editor.apply()
    }

    private fun removeLegacyPreferences() {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val learnKey = context.getString(R.string.key_preferences_limit_time_learn)
        val testKey = context.getString(R.string.key_preferences_limit_time_test)
        val delayKey = context.getString(R.string.key_preferences_delay_time_incorrect_answer_test)
        if (sp.contains(learnKey))
            removePreference(sp, learnKey)
        if (sp.contains(testKey))
            removePreference(sp, testKey)
        if (sp.contains(delayKey))
            removePreference(sp, delayKey)
    }

    /**
     * For example, 5 becomes "5" followed by the second_unit string.
     */
    private fun updateSummary(timeLimit: Int) {
        summary = timeLimit.toString() + context.getString(R.string.second_unit)
    }

    private fun logSettingChange(timeLimit: Int) {
        // The preference key is compared against the three key resources; any other key is logged
        // with the parameter "unknown".
        val param = key.let {
            when (it) {
                context.getString(R.string.key_preferences_limit_time_learn) -> "limit_time_learn"
                context.getString(R.string.key_preferences_limit_time_test) -> "limit_time_test"
                context.getString(R.string.key_preferences_delay_time_incorrect_answer_test) ->
                    "delay_time_incorrect_answer_test"
                else -> "unknown"
            }
        }
        val extras = HashMap<String, Any>().apply {
            put("duration", timeLimit)
        }
        AnalyticsLogger.track(
            AnalyticsEvent.SETTING_CHANGE,
            extras,
            "setting",
            param,
            null
        )
    }
}
