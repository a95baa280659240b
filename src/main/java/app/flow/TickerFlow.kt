package app.flow

import app.util2.TickerFlow
import kotlin.time.Duration

// Written from its callers (the personalize parts' view models import app.flow.tickerFlow): the
// ticker that app/util2's TickerFlow holds, under the name they call.
fun tickerFlow(period: Duration) = TickerFlow.ticker(period)
