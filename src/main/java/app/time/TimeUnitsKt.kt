package app.time

   /**
    * TimeUnit.convert truncates to 0 when going to a coarser unit, so the factor is inverted and
    * divided instead: 90 s to minutes is 90 / 60 = 1.5.
    */
   public fun Double.convertDurationUnit(sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
    val targetUnits = targetUnit.timeUnit.convert(1, sourceUnit.timeUnit)
    return if (targetUnits > 0) this * targetUnits else this / sourceUnit.timeUnit.convert(1, targetUnit.timeUnit)
   }
   public fun Long.convertLong(sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    return targetUnit.timeUnit.convert(this, sourceUnit.timeUnit)
   }
   
public fun Long.convertDurationUnit(sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    return targetUnit.timeUnit.convert(this, sourceUnit.timeUnit)
   }
