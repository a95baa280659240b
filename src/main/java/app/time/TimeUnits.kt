/*
 * Converts amounts between Kotlin duration units through java.util.concurrent.TimeUnit.
 */
package app.time

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

   public fun Double.convertDurationUnit(sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
    val targetUnits = targetUnit.toTimeUnit().convert(1, sourceUnit.toTimeUnit())
    // When the target unit is coarser, one source unit converts to 0, so the code divides instead:
    // 90.0 seconds to minutes gives 90 / 60 = 1.5, while 1.5 hours to minutes gives 1.5 * 60 =
    // 90.0.
    return if (targetUnits > 0) this * targetUnits else this / sourceUnit.toTimeUnit().convert(1, targetUnit.toTimeUnit())
   }
   public fun Long.convertLong(sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    // TimeUnit.convert truncates toward zero and saturates at Long limits: 90 seconds gives 1
    // minute.
    return targetUnit.toTimeUnit().convert(this, sourceUnit.toTimeUnit())
   }
   
public fun Long.convertDurationUnit(sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    return targetUnit.toTimeUnit().convert(this, sourceUnit.toTimeUnit())
   }
