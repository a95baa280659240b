/*
 * Lists the period strings daily, monthly and annual. SOURCE retention means only the constants
 * matter once the code is compiled.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.def;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Term {
    String DAILY = "daily";
    String MONTHLY = "monthly";
    String ANNUAL = "annual";
}
