/*
 * Lint-only marker that limits a String to the three ranking periods, whose values are spliced
 * straight into the ranking URL paths.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.def

import androidx.annotation.StringDef

@StringDef(Term.ANNUAL, Term.MONTHLY, Term.DAILY)
@Retention(AnnotationRetention.SOURCE)
annotation class Term {
    companion object {
        const val ANNUAL = "annual"
        const val MONTHLY = "monthly"
        const val DAILY = "daily"
    }
}
