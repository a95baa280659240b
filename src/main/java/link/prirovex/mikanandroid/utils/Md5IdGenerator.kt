package link.prirovex.mikanandroid.utils

import java.security.MessageDigest

/** Written from its caller (DailyStudyRecordFirebaseModel.isConvertedMD5Id): ids derived by MD5. */
object Md5IdGenerator {
    /** The MD5 digest of [source]'s UTF-8 bytes as 32 lower-case hex digits. */
    @JvmStatic
    fun generateId(source: String): String =
        MessageDigest.getInstance("MD5").digest(source.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
