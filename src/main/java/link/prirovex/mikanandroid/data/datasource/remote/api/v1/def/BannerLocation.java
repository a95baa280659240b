/*
 * Groups three banner location strings as constants. With SOURCE retention the annotation is
 * dropped from class files.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.def;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BannerLocation {
    String PRIROVEX_TEST = "prirovex-test";
    String MYPAGE = "mypage";
    String RANKING = "ranking";
}
