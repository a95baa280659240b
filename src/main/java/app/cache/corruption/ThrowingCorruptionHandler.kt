package app.cache.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

/**
 * Throwing corruption handler.
 *
 * Bu handler, bozuk dosya okurken exception fırlatır.
 * Bozuk dosyayı silmez veya değiştirmez.
 */
class ThrowingCorruptionHandler<T> : CorruptionHandler<T> {
    @Throws(CorruptionException::class)
    override suspend fun handleCorruption(ex: CorruptionException): T {
        // Rethrowing leaves the corrupt file untouched and hands the failure to whoever started
        // the read.
        throw ex
    }
}
