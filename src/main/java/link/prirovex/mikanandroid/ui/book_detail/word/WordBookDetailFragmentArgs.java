/*
 * Reads the word book detail screen's navigation arguments from a Bundle into a private map and
 * exposes them through typed getters. fromBundle is the only way to build an instance. Each of the
 * seven keys is copied when present and otherwise filled with a default: an empty string for
 * bookId and caller, and false for the five flags. As a result, every getter finds its key. A
 * present but null bookId or caller is rejected. equals, hashCode and toString are all computed
 * from the same seven values.
 */
package link.prirovex.mikanandroid.ui.book_detail.word;

import androidx.navigation.NavArgs;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class WordBookDetailFragmentArgs implements NavArgs {
    /**
     * Raw map from argument name to a String or Boolean. fromBundle fills all seven keys, so the
     * getters never read a missing entry.
     */
    private final HashMap arguments = new HashMap();

    private WordBookDetailFragmentArgs() {
    }

    @NonNull
    public static WordBookDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        WordBookDetailFragmentArgs __result = new WordBookDetailFragmentArgs();
        // Points the bundle at this class's loader before any value is read from it.
        bundle.setClassLoader(WordBookDetailFragmentArgs.class.getClassLoader());
        // An absent key gets the default, but a present key holding null is an error. A caller
        // therefore cannot pass null to mean "use the default".
        if (bundle.containsKey("bookId")) {
            String bookId;
            bookId = bundle.getString("bookId");
            if (bookId == null) {
                throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("bookId", bookId);
        } else {
            __result.arguments.put("bookId", "");
        }
        if (bundle.containsKey("isFromOnboarding")) {
            boolean isFromOnboarding;
            // Bundle.getBoolean returns false when the stored value is not a boolean, so a
            // mistyped entry reads as false instead of throwing.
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
        if (bundle.containsKey("isFromYesterdayWordReminder")) {
            boolean isFromYesterdayWordReminder;
            isFromYesterdayWordReminder = bundle.getBoolean("isFromYesterdayWordReminder");
            __result.arguments.put("isFromYesterdayWordReminder", isFromYesterdayWordReminder);
        } else {
            __result.arguments.put("isFromYesterdayWordReminder", false);
        }
        if (bundle.containsKey("isFromOneHourTotalReviewNotification")) {
            boolean isFromOneHourTotalReviewNotification;
            isFromOneHourTotalReviewNotification = bundle.getBoolean("isFromOneHourTotalReviewNotification");
            __result.arguments.put("isFromOneHourTotalReviewNotification", isFromOneHourTotalReviewNotification);
        } else {
            __result.arguments.put("isFromOneHourTotalReviewNotification", false);
        }
        if (bundle.containsKey("caller")) {
            String caller;
            caller = bundle.getString("caller");
            if (caller == null) {
                throw new IllegalArgumentException("Argument \"caller\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("caller", caller);
        } else {
            __result.arguments.put("caller", "");
        }
        if (bundle.containsKey("isFromSelectedBook")) {
            boolean isFromSelectedBook;
            isFromSelectedBook = bundle.getBoolean("isFromSelectedBook");
            __result.arguments.put("isFromSelectedBook", isFromSelectedBook);
        } else {
            __result.arguments.put("isFromSelectedBook", false);
        }
        // Example: a bundle holding only bookId "b1" yields bookId "b1", caller "" and all five
        // flags false.
        return __result;
    }

    @NonNull
    public String getBookId() {
        // Never null after fromBundle, because a missing value defaults to an empty string.
        return (String) arguments.get("bookId");
    }

    public boolean isFromOnboarding() {
        // Unboxing cannot fail here, because fromBundle always stores a Boolean for this key.
        return (Boolean) arguments.get("isFromOnboarding");
    }

    public boolean isFirstViewFromLaunch() {
        return (Boolean) arguments.get("isFirstViewFromLaunch");
    }

    public boolean isFromYesterdayWordReminder() {
        return (Boolean) arguments.get("isFromYesterdayWordReminder");
    }

    public boolean isFromOneHourTotalReviewNotification() {
        return (Boolean) arguments.get("isFromOneHourTotalReviewNotification");
    }

    @NonNull
    public String getCaller() {
        return (String) arguments.get("caller");
    }

    public boolean isFromSelectedBook() {
        return (Boolean) arguments.get("isFromSelectedBook");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        WordBookDetailFragmentArgs that = (WordBookDetailFragmentArgs) object;
        // Each value check is preceded by a key-presence check. Since fromBundle fills every key,
        // the presence checks always agree and the value comparisons decide the result.
        if (arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
            return false;
        }
        // Strings are compared by content with a null-aware test, while the flags are compared as
        // primitives.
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
        if (arguments.containsKey("isFromYesterdayWordReminder") != that.arguments.containsKey("isFromYesterdayWordReminder")) {
            return false;
        }
        if (isFromYesterdayWordReminder() != that.isFromYesterdayWordReminder()) {
            return false;
        }
        if (arguments.containsKey("isFromOneHourTotalReviewNotification") != that.arguments.containsKey("isFromOneHourTotalReviewNotification")) {
            return false;
        }
        if (isFromOneHourTotalReviewNotification() != that.isFromOneHourTotalReviewNotification()) {
            return false;
        }
        if (arguments.containsKey("caller") != that.arguments.containsKey("caller")) {
            return false;
        }
        if (getCaller() != null ? !getCaller().equals(that.getCaller()) : that.getCaller() != null) {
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
        int result = 1;
        // Folds the seven values in a fixed order with multiplier 31, where each boolean adds 1 or
        // 0. With every default, all terms are 0, so the result is 31^7 wrapped to int, which is
        // 1742810335.
        result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
        result = 31 * result + (isFromOnboarding() ? 1 : 0);
        result = 31 * result + (isFirstViewFromLaunch() ? 1 : 0);
        result = 31 * result + (isFromYesterdayWordReminder() ? 1 : 0);
        result = 31 * result + (isFromOneHourTotalReviewNotification() ? 1 : 0);
        result = 31 * result + (getCaller() != null ? getCaller().hashCode() : 0);
        result = 31 * result + (isFromSelectedBook() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints all seven values by name, in the same order as the getters.
        return "WordBookDetailFragmentArgs{"
                + "bookId=" + getBookId()
                + ", isFromOnboarding=" + isFromOnboarding()
                + ", isFirstViewFromLaunch=" + isFirstViewFromLaunch()
                + ", isFromYesterdayWordReminder=" + isFromYesterdayWordReminder()
                + ", isFromOneHourTotalReviewNotification=" + isFromOneHourTotalReviewNotification()
                + ", caller=" + getCaller()
                + ", isFromSelectedBook=" + isFromSelectedBook()
                + "}";
    }
}
