package util

import com.amazonaws.util.Md5Utils
import java.io.File

/** The MD5 of a file in hex, as the content-checksum tag of an uploaded backup holds it. */
object Checksum {
    fun md5(file: File): String = Md5Utils.computeMD5Hash(file).joinToString("") { "%02x".format(it) }
}
