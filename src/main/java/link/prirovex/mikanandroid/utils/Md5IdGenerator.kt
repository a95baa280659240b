package link.prirovex.mikanandroid.utils

import java.security.MessageDigest

/** Written from its callers (DailyStudyRecordFirebaseModel.isConvertedMD5Id: ids derived by MD5; the sync screen: a day's timestamp). */
object Md5IdGenerator {
    /** The MD5 digest of [source]'s UTF-8 bytes as 32 lower-case hex digits. */
    @JvmStatic
    fun generateId(source: String): String =
        MessageDigest.getInstance("MD5").digest(source.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** The start of [date] in the device's time zone, in epoch milliseconds (the sync screen's last sync). */
    @JvmStatic
    fun toTimestamp(date: org.threeten.bp.LocalDate): Long =
        date.atStartOfDay(org.threeten.bp.ZoneId.systemDefault()).toInstant().toEpochMilli()
}
