package app.cache.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler
import java.io.IOException

/**
 * Replacing corruption handler.
 *
 * Bu handler, bozuk dosya okurken [produceNewData] ile üretilen veriyi döner.
 *
 * @param produceNewData Bozuk dosya okurken kullanılacak veriyi üreten fonksiyon
 */
class ReplacingCorruptionHandler<T>(
    private val produceNewData: (CorruptionException) -> T,
) : CorruptionHandler<T> {
    /**
     * The exception is passed on so the replacement can depend on the failure; anything
     * produceNewData throws escapes the read.
     */
    @Throws(IOException::class)
    override suspend fun handleCorruption(ex: CorruptionException): T = produceNewData(ex)
}
