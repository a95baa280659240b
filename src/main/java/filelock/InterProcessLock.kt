/*
 * Pairs an in-process ReentrantLock shared by name with an optional OS lock on "<name>.lck" in the
 * given directory. lock() takes the thread lock first and then, when shared is true, opens the
 * file and takes a channel lock. unlock() releases that lock by closing the channel and then frees
 * the thread lock, so it must run on the thread that called lock().
 */
package filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class InterProcessLock(
    name: String,
    dir: File?,
    private val shared: Boolean
) {

    companion object {
        private val _locks: MutableMap<String, Lock>

        init {
            val map = HashMap<String, Lock>()
            _locks = map
        }

        /**
         * Every instance with the same name gets the same ReentrantLock, so threads in this
         * process queue before they reach the file.
         */
        private fun getOrCreateLock(name: String): Lock =
            synchronized(_locks) {
                _locks.getOrPut(name) { ReentrantLock() }
            }
    }

    private val threadLock: Lock
    private val lockFile: File?

    private var channel: FileChannel? = null

    init {
        this.threadLock = getOrCreateLock(name)

        this.lockFile = dir?.let { File(dir, "$name.lck") }
    }

    fun lock(shared: Boolean = this.shared) {

        threadLock.lock()

        if (shared) {
            try {

                val file = lockFile
                    ?: throw IOException("No lock directory was provided.")
                file.parentFile?.mkdirs()

                channel = (FileOutputStream(file).getChannel())
                channel?.lock()
            } catch (_: IOException) {
                try {
                    channel?.close()
                } catch (_: IOException) {
                }
                channel = null
            }
        }
    }

    fun unlock() {
        try {
            channel?.close()
        } catch (_: IOException) {
        }

        // The thread lock is freed last, so no other thread here can reopen the file while the OS
        // lock is still held.
        threadLock.unlock()
    }
}
