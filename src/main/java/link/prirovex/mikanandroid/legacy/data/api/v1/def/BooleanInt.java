/*
 * Names the integers 1 and 0 used as true and false; the annotation itself is kept only in source.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.def;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BooleanInt {

    int TRUE = 1;
    int FALSE = 0;
}
