package app.util2

import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Emits once each period, the first after one full period, until the collector is cancelled. */
object TickerFlow {
    fun ticker(period: Duration): Flow<Unit> = flow {
        while (true) {
            delay(period)
            emit(Unit)
        }
    }
}
