package app.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import java.util.Date

/**
 * A [DateConverter] is used to convert a date to a timestamp and vice versa.
 */
class DateConverter {
    private val gson = Gson()
    /**
     * Converts a date to a timestamp.
     *
     * @param date The date to convert
     * @return The timestamp of the date
     */
    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        // A null date maps to a null timestamp, and toDate maps a null timestamp back to null.
        return date?.let {
            // Seconds since the epoch, the unit the DAOs' own SQL writes and compares
            // (one_hour_total_review_words); toDate turns it back into the same second.
            date.time / 1000L
        }
    }

    /**
     * Converts a timestamp to a date.
     * @param timestamp The timestamp to convert
     * @return The date from the timestamp
     */
    @TypeConverter
    fun toDate(timestamp: Long?): Date? {
        return timestamp?.let {
            Date(timestamp * 1000L)
        }
    }
}
