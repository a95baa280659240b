/*
 * Builds navigation actions from the book-list-by-tag screen to a word book detail screen and a
 * practice book detail screen. Each static factory returns a fresh action object whose setters
 * record values in a private map and return the same object for chaining. When the navigation
 * library reads an action, getArguments expands that map into a Bundle with a fixed set of keys,
 * filling unset strings with an empty string and unset booleans with false. getActionId names the
 * graph action to follow. equals compares both which keys were set and their values, while
 * hashCode folds in only the values.
 */
package link.prirovex.mikanandroid.ui.book_list_by_tag;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import link.prirovex.mikanandroid.R;

public class BookListByTagFragmentDirections {
    /**
     * Each call returns a new action with an empty map, so instances never share arguments; call
     * setBookId before navigating, or the Bundle carries an empty bookId.
     */
    @NonNull
    public static ToWordBookDetailAction toWordBookDetailAction() {
        return new ToWordBookDetailAction();
    }

    /**
     * The practice action's only setter is setBookId, so its Bundle always carries an empty string
     * for caller and false for both booleans.
     */
    @NonNull
    public static ToPracticeBookDetailAction toPracticeBookDetailAction() {
        return new ToPracticeBookDetailAction();
    }

    /**
     * Action toward the word book detail screen. Only bookId and isFromSelectedBook can be set;
     * the other four booleans and caller stay absent and reach the Bundle as their defaults.
     */
    public static class ToWordBookDetailAction implements NavDirections {
        /**
         * Raw map from argument name to boxed value. The getters, getArguments and equals all read
         * it, and for equals a key's presence matters as well as its value.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Private, so instances come only from toWordBookDetailAction.
         */
        private ToWordBookDetailAction() {
        }

        @NonNull
        public ToWordBookDetailAction setBookId(@NonNull String bookId) {
            if (bookId == null) {
                throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("bookId", bookId);
            return this;
        }

        /**
         * Stores the flag boxed as a Boolean. Storing false still makes the key present, so equals
         * then treats this action as different from one where this setter was never called.
         */
        @NonNull
        public ToWordBookDetailAction setFromSelectedBook(boolean fromSelectedBook) {
            this.arguments.put("isFromSelectedBook", fromSelectedBook);
            return this;
        }

        /**
         * Copies all seven keys into a new Bundle on each call, so setter calls made later do not
         * change a Bundle already returned. For example, after setBookId("b1") alone, the Bundle
         * holds bookId "b1", caller as an empty string, and five booleans, all false.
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
            // No setter on this action puts any of the next four keys, so each of these branches
            // always takes its else path and writes false.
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
            // No setter on this action puts caller, so this always writes the empty string.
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
         * Resource id of the navigation-graph action the controller follows. equals and hashCode
         * include it as their last field.
         */
        @Override
        public int getActionId() {
            return R.id.action_bookListByTagFragment_to_wordBookDetailFragment;
        }

        /**
         * Returns whatever setBookId stored; the empty-string default exists only in getArguments.
         */
        @NonNull
        public String getBookId() {
            return (String) this.arguments.get("bookId");
        }

        /**
         * Returns false when the key was never set, and no setter here sets it, so calling this
         * returns false.
         */
        public boolean isFromOnboarding() {
            return this.arguments.containsKey("isFromOnboarding") && (Boolean) this.arguments.get("isFromOnboarding");
        }

        /**
         * Returns false for the same reason, because no setter puts this key.
         */
        public boolean isFirstViewFromLaunch() {
            return this.arguments.containsKey("isFirstViewFromLaunch") && (Boolean) this.arguments.get("isFirstViewFromLaunch");
        }

        /**
         * Returns false, because no setter on this action puts this key.
         */
        public boolean isFromYesterdayWordReminder() {
            return this.arguments.containsKey("isFromYesterdayWordReminder") && (Boolean) this.arguments.get("isFromYesterdayWordReminder");
        }

        /**
         * Returns false, because no setter on this action puts this key.
         */
        public boolean isFromOneHourTotalReviewNotification() {
            return this.arguments.containsKey("isFromOneHourTotalReviewNotification") && (Boolean) this.arguments.get("isFromOneHourTotalReviewNotification");
        }

        @NonNull
        public String getCaller() {
            return (String) this.arguments.get("caller");
        }

        /**
         * Returns false unless setFromSelectedBook was called first.
         */
        public boolean isFromSelectedBook() {
            return this.arguments.containsKey("isFromSelectedBook") && (Boolean) this.arguments.get("isFromSelectedBook");
        }

        /**
         * Compares field by field and returns as soon as one differs. For each key it first checks
         * that both maps agree on whether the key is present, then compares values through the
         * getters, and last compares action ids. Because getClass must match, a word action never
         * equals a practice action.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToWordBookDetailAction that = (ToWordBookDetailAction) object;
            // Because presence is compared, an action whose bookId was set to the empty string is
            // unequal to one with no bookId, even though both produce the same Bundle.
            if (this.arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
                return false;
            }
            // Null-aware comparison: after the presence check, both ids are either set or both
            // null, and two nulls match.
            if (getBookId() != null ? !getBookId().equals(that.getBookId()) : that.getBookId() != null) {
                return false;
            }
            // The getter below unboxes a value, so it is reached only when both maps hold this key
            // or both lack it; when both lack it, the getter returns false.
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
            // Neither side can hold caller on this action, so this check and the next always pass
            // when reached.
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
            // value, so equal actions hash alike; key presence is not folded in. Example: setting
            // isFromSelectedBook to true adds 1 before the final step, and multiplying by 31 in
            // that step raises the result by 31, modulo int overflow.
            int result = 1;
            result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
            // A boolean key that was never set counts as false.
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
         * Reads every value through the getters, so unset booleans print as false and unset
         * strings print as null.
         */
        @Override
        public String toString() {
            return "ActionBookListByTagFragmentToWordBookDetailFragment(actionId=" + getActionId() + "){"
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
     * Action toward the practice book detail screen. It carries bookId, isFromOnboarding,
     * isFirstViewFromLaunch and caller, but only bookId has a setter.
     */
    public static class ToPracticeBookDetailAction implements NavDirections {
        /**
         * Same raw name-to-value map as the word action. Only setBookId ever writes to it.
         */
        private final HashMap arguments = new HashMap();

        private ToPracticeBookDetailAction() {
        }

        /**
         * Same null guard as the word action, raising IllegalArgumentException; a second call
         * replaces the earlier id.
         */
        @NonNull
        public ToPracticeBookDetailAction setBookId(@NonNull String bookId) {
            if (bookId == null) {
                throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("bookId", bookId);
            return this;
        }

        /**
         * Writes four keys into a new Bundle. Since only setBookId exists, the two booleans always
         * come out false and caller always comes out as the empty string.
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
         * Graph action id for this route. equals and hashCode both fold it in last.
         */
        @Override
        public int getActionId() {
            return R.id.action_bookListByTagFragment_to_practiceBookDetailFragment;
        }

        @NonNull
        public String getBookId() {
            return (String) this.arguments.get("bookId");
        }

        /**
         * Always returns false, because no setter on this action puts this key.
         */
        public boolean isFromOnboarding() {
            return this.arguments.containsKey("isFromOnboarding") && (Boolean) this.arguments.get("isFromOnboarding");
        }

        /**
         * Always returns false, because no setter on this action puts this key.
         */
        public boolean isFirstViewFromLaunch() {
            return this.arguments.containsKey("isFirstViewFromLaunch") && (Boolean) this.arguments.get("isFirstViewFromLaunch");
        }

        @NonNull
        public String getCaller() {
            return (String) this.arguments.get("caller");
        }

        /**
         * Uses the same presence-then-value order as the word action. Since the other keys are
         * never set, two instances of this class can differ only in bookId.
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
         * Counts both booleans as false when they were never set.
         */
        @Override
        public int hashCode() {
            // With no bookId set, the running value goes 1, 31, 961, 29791, 923521, so the result
            // is 28629151 plus the action id, wrapping on int overflow.
            int result = 1;
            result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
            result = 31 * result + (isFromOnboarding() ? 1 : 0);
            result = 31 * result + (isFirstViewFromLaunch() ? 1 : 0);
            result = 31 * result + (getCaller() != null ? getCaller().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Labels the output with the graph action name and its numeric id, then lists each value
         * as read through the getters.
         */
        @Override
        public String toString() {
            return "ActionBookListByTagFragmentToPracticeBookDetailFragment(actionId=" + getActionId() + "){"
                    + "bookId=" + getBookId()
                    + ", isFromOnboarding=" + isFromOnboarding()
                    + ", isFirstViewFromLaunch=" + isFirstViewFromLaunch()
                    + ", caller=" + getCaller()
                    + "}";
        }
    }
}
