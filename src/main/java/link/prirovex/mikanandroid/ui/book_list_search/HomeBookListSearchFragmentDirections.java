/*
 * Builds navigation actions from the home book-list search screen to a book detail screen and a
 * practice book detail screen. Each factory returns a new action whose setters store values in a
 * private map and return the action for chaining, as in
 * toBookDetailAction().setBookId(id).setCaller(name). getArguments expands the map into a Bundle
 * with a fixed key set, using the empty string for unset strings and false for unset booleans, and
 * getActionId gives the graph action the navigation library follows. equals compares which keys
 * were set as well as their values, while hashCode uses only the values.
 */
package link.prirovex.mikanandroid.ui.book_list_search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import link.prirovex.mikanandroid.R;

public class HomeBookListSearchFragmentDirections {
    /**
     * Returns a new action each call, so separate navigations never share arguments.
     */
    @NonNull
    public static ToBookDetailAction toBookDetailAction() {
        return new ToBookDetailAction();
    }

    @NonNull
    public static ToPracticeBookDetailAction toPracticeBookDetailAction() {
        return new ToPracticeBookDetailAction();
    }

    /**
     * Action toward the book detail screen. bookId, caller and isFromSelectedBook can be set,
     * while four other booleans stay unset and reach the Bundle as false.
     */
    public static class ToBookDetailAction implements NavDirections {
        /**
         * Raw map from argument name to boxed value; setters write to it and every reader reads
         * from it.
         */
        private final HashMap arguments = new HashMap();

        private ToBookDetailAction() {
        }

        @NonNull
        public ToBookDetailAction setBookId(@NonNull String bookId) {
            if (bookId == null) {
                throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("bookId", bookId);
            return this;
        }

        /**
         * Same null guard as setBookId. Without this call, caller reaches the Bundle as the empty
         * string.
         */
        @NonNull
        public ToBookDetailAction setCaller(@NonNull String caller) {
            if (caller == null) {
                throw new IllegalArgumentException("Argument \"caller\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("caller", caller);
            return this;
        }

        /**
         * Stores a boxed flag. Storing false still makes the key present, so equals then tells
         * this action apart from one where the setter was never called.
         */
        @NonNull
        public ToBookDetailAction setFromSelectedBook(boolean fromSelectedBook) {
            this.arguments.put("isFromSelectedBook", fromSelectedBook);
            return this;
        }

        /**
         * Builds a new seven-key Bundle on each call. Example: after setBookId("b1") and
         * setCaller("home"), it holds those two strings plus five booleans, all false, because
         * isFromSelectedBook defaults to false and the other four have no setter.
         */
        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("bookId")) {
                String bookId = (String) this.arguments.get("bookId");
                __result.putString("bookId", bookId);
            } else {
                __result.putString("bookId", "");
            }
            // No setter writes the next four keys, so these branches always write false.
            if (this.arguments.containsKey("isFromOnboarding")) {
                boolean isFromOnboarding = (Boolean) this.arguments.get("isFromOnboarding");
                __result.putBoolean("isFromOnboarding", isFromOnboarding);
            } else {
                __result.putBoolean("isFromOnboarding", false);
            }
            if (this.arguments.containsKey("isFirstViewFromLaunch")) {
                boolean isFirstViewFromLaunch = (Boolean) this.arguments.get("isFirstViewFromLaunch");
                __result.putBoolean("isFirstViewFromLaunch", isFirstViewFromLaunch);
            } else {
                __result.putBoolean("isFirstViewFromLaunch", false);
            }
            if (this.arguments.containsKey("isFromYesterdayWordReminder")) {
                boolean isFromYesterdayWordReminder = (Boolean) this.arguments.get("isFromYesterdayWordReminder");
                __result.putBoolean("isFromYesterdayWordReminder", isFromYesterdayWordReminder);
            } else {
                __result.putBoolean("isFromYesterdayWordReminder", false);
            }
            if (this.arguments.containsKey("isFromOneHourTotalReviewNotification")) {
                boolean isFromOneHourTotalReviewNotification = (Boolean) this.arguments.get("isFromOneHourTotalReviewNotification");
                __result.putBoolean("isFromOneHourTotalReviewNotification", isFromOneHourTotalReviewNotification);
            } else {
                __result.putBoolean("isFromOneHourTotalReviewNotification", false);
            }
            if (this.arguments.containsKey("caller")) {
                String caller = (String) this.arguments.get("caller");
                __result.putString("caller", caller);
            } else {
                __result.putString("caller", "");
            }
            if (this.arguments.containsKey("isFromSelectedBook")) {
                boolean isFromSelectedBook = (Boolean) this.arguments.get("isFromSelectedBook");
                __result.putBoolean("isFromSelectedBook", isFromSelectedBook);
            } else {
                __result.putBoolean("isFromSelectedBook", false);
            }
            return __result;
        }

        /**
         * Resource id of the graph action from this screen to book detail. equals and hashCode
         * both fold it in last.
         */
        @Override
        public int getActionId() {
            return R.id.action_homeBookListSearchFragment_to_bookDetailFragment;
        }

        /**
         * Returns the stored id as set; the empty-string default applies only in getArguments.
         */
        @NonNull
        public String getBookId() {
            return (String) this.arguments.get("bookId");
        }

        /**
         * Always false, because no setter on this action puts this key.
         */
        public boolean isFromOnboarding() {
            // Boolean.TRUE.equals gives false for a missing key without unboxing, so this needs no
            // containsKey guard.
            return Boolean.TRUE.equals(this.arguments.get("isFromOnboarding"));
        }

        /**
         * Always false, because no setter on this action puts this key.
         */
        public boolean isFirstViewFromLaunch() {
            return Boolean.TRUE.equals(this.arguments.get("isFirstViewFromLaunch"));
        }

        /**
         * Always false, because no setter on this action puts this key.
         */
        public boolean isFromYesterdayWordReminder() {
            return Boolean.TRUE.equals(this.arguments.get("isFromYesterdayWordReminder"));
        }

        /**
         * Always false, because no setter on this action puts this key.
         */
        public boolean isFromOneHourTotalReviewNotification() {
            return Boolean.TRUE.equals(this.arguments.get("isFromOneHourTotalReviewNotification"));
        }

        @NonNull
        public String getCaller() {
            return (String) this.arguments.get("caller");
        }

        /**
         * False unless setFromSelectedBook was called.
         */
        public boolean isFromSelectedBook() {
            return Boolean.TRUE.equals(this.arguments.get("isFromSelectedBook"));
        }

        /**
         * Checks each key in two steps, presence and then value, and finally the action id.
         * Because of the presence step, setCaller("") differs from never calling setCaller, even
         * though both give the same Bundle.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToBookDetailAction that = (ToBookDetailAction) object;
            if (this.arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
                return false;
            }
            // After the presence check, either both ids are set or both are null, and two nulls
            // count as equal.
            if (getBookId() != null ? !getBookId().equals(that.getBookId()) : that.getBookId() != null) {
                return false;
            }
            // The getter below runs only when the keys match; a missing key reads as false.
            if (this.arguments.containsKey("isFromOnboarding") != that.arguments.containsKey("isFromOnboarding")) {
                return false;
            }
            if (isFromOnboarding() != that.isFromOnboarding()) {
                return false;
            }
            if (this.arguments.containsKey("isFirstViewFromLaunch") != that.arguments.containsKey("isFirstViewFromLaunch")) {
                return false;
            }
            if (isFirstViewFromLaunch() != that.isFirstViewFromLaunch()) {
                return false;
            }
            if (this.arguments.containsKey("isFromYesterdayWordReminder") != that.arguments.containsKey("isFromYesterdayWordReminder")) {
                return false;
            }
            if (isFromYesterdayWordReminder() != that.isFromYesterdayWordReminder()) {
                return false;
            }
            if (this.arguments.containsKey("isFromOneHourTotalReviewNotification") != that.arguments.containsKey("isFromOneHourTotalReviewNotification")) {
                return false;
            }
            if (isFromOneHourTotalReviewNotification() != that.isFromOneHourTotalReviewNotification()) {
                return false;
            }
            // caller is settable on this action, so its presence and its value can both decide the
            // result.
            if (this.arguments.containsKey("caller") != that.arguments.containsKey("caller")) {
                return false;
            }
            if (getCaller() != null ? !getCaller().equals(that.getCaller()) : that.getCaller() != null) {
                return false;
            }
            if (this.arguments.containsKey("isFromSelectedBook") != that.arguments.containsKey("isFromSelectedBook")) {
                return false;
            }
            if (isFromSelectedBook() != that.isFromSelectedBook()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds in the same fields as equals, in the same order, as result = 31 * result +
            // value. Example: with isFromSelectedBook set to true, that step adds 1, and the final
            // multiply by 31 makes the result 31 larger than leaving it unset, modulo int
            // overflow.
            int result = 1;
            result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
            // Unset booleans count as false.
            result = 31 * result + (isFromOnboarding() ? 1 : 0);
            result = 31 * result + (isFirstViewFromLaunch() ? 1 : 0);
            result = 31 * result + (isFromYesterdayWordReminder() ? 1 : 0);
            result = 31 * result + (isFromOneHourTotalReviewNotification() ? 1 : 0);
            result = 31 * result + (getCaller() != null ? getCaller().hashCode() : 0);
            result = 31 * result + (isFromSelectedBook() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Prints values through the getters, so unset flags show false and unset strings show
         * null.
         */
        @Override
        public String toString() {
            return "ActionHomeBookListSearchFragmentToBookDetailFragment(actionId=" + getActionId() + "){"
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

    /**
     * Action toward the practice book detail screen. bookId and caller can be set, but no setter
     * ever puts the two booleans.
     */
    public static class ToPracticeBookDetailAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ToPracticeBookDetailAction() {
        }

        @NonNull
        public ToPracticeBookDetailAction setBookId(@NonNull String bookId) {
            if (bookId == null) {
                throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("bookId", bookId);
            return this;
        }

        /**
         * Same null guard; if never called, caller is written to the Bundle as the empty string.
         */
        @NonNull
        public ToPracticeBookDetailAction setCaller(@NonNull String caller) {
            if (caller == null) {
                throw new IllegalArgumentException("Argument \"caller\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("caller", caller);
            return this;
        }

        /**
         * Writes four keys into a new Bundle. The booleans always come out false, and a string
         * that was not set comes out empty; for example, after setBookId("b1") only, caller is
         * written as the empty string.
         */
        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("bookId")) {
                String bookId = (String) this.arguments.get("bookId");
                __result.putString("bookId", bookId);
            } else {
                __result.putString("bookId", "");
            }
            if (this.arguments.containsKey("isFromOnboarding")) {
                boolean isFromOnboarding = (Boolean) this.arguments.get("isFromOnboarding");
                __result.putBoolean("isFromOnboarding", isFromOnboarding);
            } else {
                __result.putBoolean("isFromOnboarding", false);
            }
            if (this.arguments.containsKey("isFirstViewFromLaunch")) {
                boolean isFirstViewFromLaunch = (Boolean) this.arguments.get("isFirstViewFromLaunch");
                __result.putBoolean("isFirstViewFromLaunch", isFirstViewFromLaunch);
            } else {
                __result.putBoolean("isFirstViewFromLaunch", false);
            }
            if (this.arguments.containsKey("caller")) {
                String caller = (String) this.arguments.get("caller");
                __result.putString("caller", caller);
            } else {
                __result.putString("caller", "");
            }
            return __result;
        }

        /**
         * Graph action id from the search screen to the practice screen.
         */
        @Override
        public int getActionId() {
            return R.id.action_homeBookListSearchFragment_to_practiceBookDetailFragment;
        }

        @NonNull
        public String getBookId() {
            return (String) this.arguments.get("bookId");
        }

        /**
         * Always false, because no setter on this action puts this key.
         */
        public boolean isFromOnboarding() {
            return Boolean.TRUE.equals(this.arguments.get("isFromOnboarding"));
        }

        /**
         * Always false, because no setter on this action puts this key.
         */
        public boolean isFirstViewFromLaunch() {
            return Boolean.TRUE.equals(this.arguments.get("isFirstViewFromLaunch"));
        }

        @NonNull
        public String getCaller() {
            return (String) this.arguments.get("caller");
        }

        /**
         * Only bookId and caller, by presence and value, can decide the outcome. The two boolean
         * checks always pass because neither map ever holds those keys.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToPracticeBookDetailAction that = (ToPracticeBookDetailAction) object;
            if (this.arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
                return false;
            }
            if (getBookId() != null ? !getBookId().equals(that.getBookId()) : that.getBookId() != null) {
                return false;
            }
            if (this.arguments.containsKey("isFromOnboarding") != that.arguments.containsKey("isFromOnboarding")) {
                return false;
            }
            if (isFromOnboarding() != that.isFromOnboarding()) {
                return false;
            }
            if (this.arguments.containsKey("isFirstViewFromLaunch") != that.arguments.containsKey("isFirstViewFromLaunch")) {
                return false;
            }
            if (isFirstViewFromLaunch() != that.isFirstViewFromLaunch()) {
                return false;
            }
            if (this.arguments.containsKey("caller") != that.arguments.containsKey("caller")) {
                return false;
            }
            if (getCaller() != null ? !getCaller().equals(that.getCaller()) : that.getCaller() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        /**
         * Neither boolean can be set, so both count as false.
         */
        @Override
        public int hashCode() {
            // With caller set, its hashCode enters at the fourth step and is then multiplied by 31
            // once more in the action-id step. With neither string set, the running value goes 1,
            // 31, 961, 29791, 923521, ending at 28629151 plus the action id.
            int result = 1;
            result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
            result = 31 * result + (isFromOnboarding() ? 1 : 0);
            result = 31 * result + (isFirstViewFromLaunch() ? 1 : 0);
            result = 31 * result + (getCaller() != null ? getCaller().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionHomeBookListSearchFragmentToPracticeBookDetailFragment(actionId=" + getActionId() + "){"
                    + "bookId=" + getBookId()
                    + ", isFromOnboarding=" + isFromOnboarding()
                    + ", isFirstViewFromLaunch=" + isFirstViewFromLaunch()
                    + ", caller=" + getCaller()
                    + "}";
        }
    }
}
