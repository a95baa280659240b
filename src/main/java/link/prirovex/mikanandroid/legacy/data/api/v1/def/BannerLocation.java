/*
 * Lists the allowed banner location strings. With SOURCE retention the annotation is discarded by
 * the compiler, and only its constants are used at runtime.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.def;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BannerLocation {
    String RANKING = "ranking";
    String MYPAGE = "mypage";
    String PRIROVEX_TEST = "prirovex-test";
}
