/*
 * Reads the navigation arguments for the user-generated book detail screen from a Bundle into a
 * map and exposes them through typed getters. The constructor is private, so fromBundle is the
 * only way to build an instance, and it always fills all six keys. It uses an empty string or
 * false for any key the bundle lacks. equals, hashCode and toString all read through the getters,
 * so they agree on which values define an instance.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated;

import androidx.navigation.NavArgs;

import android.os.Bundle;

import java.util.HashMap;

public class UserGeneratedFragmentArgs implements NavArgs {
    /**
     * A raw HashMap keyed by argument name. It holds String values for bookId and caller and
     * Boolean values for the four flags, which is what the getters' casts expect.
     */
    private final HashMap arguments = new HashMap();

    private UserGeneratedFragmentArgs() {
    }

    public static UserGeneratedFragmentArgs fromBundle(Bundle bundle) {
        UserGeneratedFragmentArgs __result = new UserGeneratedFragmentArgs();
        // The class loader is set before any read, so values in the bundle are unparcelled with
        // this class's loader.
        bundle.setClassLoader(UserGeneratedFragmentArgs.class.getClassLoader());
        // A bookId key that is present but null is rejected with IllegalArgumentException, while a
        // missing key becomes an empty string. Bundle.getString also returns null when the stored
        // value is not a String, so such a value takes the same throwing path.
        if (bundle.containsKey("bookId")) {
            String bookId;
            bookId = bundle.getString("bookId");
            if (bookId == null) {
                throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
            } else {
                __result.arguments.put("bookId", bookId);
            }
        } else {
            __result.arguments.put("bookId", "");
        }
        // Flags have no null check: a present key is read with getBoolean, and a missing key
        // defaults to false.
        if (bundle.containsKey("isFromOnboarding")) {
            boolean isFromOnboarding;
            isFromOnboarding = bundle.getBoolean("isFromOnboarding");
            __result.arguments.put("isFromOnboarding", isFromOnboarding);
        } else {
            __result.arguments.put("isFromOnboarding", false);
        }
        if (bundle.containsKey("isFirstViewFromLaunch")) {
            boolean isFirstViewFromLaunch;
            isFirstViewFromLaunch = bundle.getBoolean("isFirstViewFromLaunch");
            __result.arguments.put("isFirstViewFromLaunch", isFirstViewFromLaunch);
        } else {
            __result.arguments.put("isFirstViewFromLaunch", false);
        }
        // Follows the same rules as bookId: a present key with a null value throws, and a missing
        // key becomes an empty string.
        if (bundle.containsKey("caller")) {
            String caller;
            caller = bundle.getString("caller");
            if (caller == null) {
                throw new IllegalArgumentException("Argument \"caller\" is marked as non-null but was passed a null value.");
            } else {
                __result.arguments.put("caller", caller);
            }
        } else {
            __result.arguments.put("caller", "");
        }
        if (bundle.containsKey("isFromYesterdayWordReminder")) {
            boolean isFromYesterdayWordReminder;
            isFromYesterdayWordReminder = bundle.getBoolean("isFromYesterdayWordReminder");
            __result.arguments.put("isFromYesterdayWordReminder", isFromYesterdayWordReminder);
        } else {
            __result.arguments.put("isFromYesterdayWordReminder", false);
        }
        if (bundle.containsKey("isFromSelectedBook")) {
            boolean isFromSelectedBook;
            isFromSelectedBook = bundle.getBoolean("isFromSelectedBook");
            __result.arguments.put("isFromSelectedBook", isFromSelectedBook);
        } else {
            __result.arguments.put("isFromSelectedBook", false);
        }
        // By now the map holds all six keys, which the unboxing boolean getters depend on.
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        UserGeneratedFragmentArgs that = (UserGeneratedFragmentArgs) object;

        // Every instance comes from fromBundle and holds all six keys, so these key-presence
        // comparisons always match and the value comparisons decide the result.
        if (arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
            return false;
        }
        // A null-tolerant comparison; fromBundle never stores a null string, so in practice this
        // reduces to String.equals.
        if (getBookId() != null ? !getBookId().equals(that.getBookId()) : that.getBookId() != null) {
            return false;
        }
        if (arguments.containsKey("isFromOnboarding") != that.arguments.containsKey("isFromOnboarding")) {
            return false;
        }
        if (isFromOnboarding() != that.isFromOnboarding()) {
            return false;
        }
        if (arguments.containsKey("isFirstViewFromLaunch") != that.arguments.containsKey("isFirstViewFromLaunch")) {
            return false;
        }
        if (isFirstViewFromLaunch() != that.isFirstViewFromLaunch()) {
            return false;
        }
        if (arguments.containsKey("caller") != that.arguments.containsKey("caller")) {
            return false;
        }
        if (getCaller() != null ? !getCaller().equals(that.getCaller()) : that.getCaller() != null) {
            return false;
        }
        if (arguments.containsKey("isFromYesterdayWordReminder") != that.arguments.containsKey("isFromYesterdayWordReminder")) {
            return false;
        }
        if (isFromYesterdayWordReminder() != that.isFromYesterdayWordReminder()) {
            return false;
        }
        if (arguments.containsKey("isFromSelectedBook") != that.arguments.containsKey("isFromSelectedBook")) {
            return false;
        }
        if (isFromSelectedBook() != that.isFromSelectedBook()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each value is folded in as 31 * result + part, in the same field order as equals. For
        // example, with a bookId hash of 7, isFromOnboarding true, a caller hash of 3 and all
        // other flags false, the steps are 1, 38, 1179, 36549, 1133022, 35123682 and 1088834142.
        // Larger hashes wrap on int overflow.
        int result = 1;
        result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
        result = 31 * result + (isFromOnboarding() ? 1 : 0);
        result = 31 * result + (isFirstViewFromLaunch() ? 1 : 0);
        result = 31 * result + (getCaller() != null ? getCaller().hashCode() : 0);
        result = 31 * result + (isFromYesterdayWordReminder() ? 1 : 0);
        result = 31 * result + (isFromSelectedBook() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Values are read through the getters, so any key the bundle lacked shows fromBundle's
        // default here.
        return "UserGeneratedBookDetailFragmentArgs{"
                + "bookId=" + getBookId()
                + ", isFromOnboarding=" + isFromOnboarding()
                + ", isFirstViewFromLaunch=" + isFirstViewFromLaunch()
                + ", caller=" + getCaller()
                + ", isFromYesterdayWordReminder=" + isFromYesterdayWordReminder()
                + ", isFromSelectedBook=" + isFromSelectedBook()
                + "}";
    }

    public String getBookId() {
        // Not null for a fromBundle instance: the value is either the bundle's non-null string or
        // the empty default.
        return (String) arguments.get("bookId");
    }

    public String getCaller() {
        return (String) arguments.get("caller");
    }

    public boolean isFirstViewFromLaunch() {
        // Unboxes the stored Boolean. This would throw NullPointerException for a missing key,
        // which fromBundle's defaults prevent; the other flag getters work the same way.
        return (boolean) arguments.get("isFirstViewFromLaunch");
    }

    public boolean isFromOnboarding() {
        return (boolean) arguments.get("isFromOnboarding");
    }

    public boolean isFromSelectedBook() {
        return (boolean) arguments.get("isFromSelectedBook");
    }

    public boolean isFromYesterdayWordReminder() {
        return (boolean) arguments.get("isFromYesterdayWordReminder");
    }
}
