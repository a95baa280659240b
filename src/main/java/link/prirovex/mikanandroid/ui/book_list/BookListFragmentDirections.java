/*
 * Builds navigation directions to several destinations, each identified by an R.id action id.
 * Three static factories return fresh argument-carrying actions, and three return
 * ActionOnlyNavDirections holding only an id. Each action class keeps only the keys a caller has
 * set, in a private HashMap. getArguments() turns that map into a Bundle and fills every missing
 * key with an empty string or false, while the getters, equals, hashCode and toString read the
 * same map. Setters return the same instance, so they can be chained before the object is handed
 * to navigation.
 */
package link.prirovex.mikanandroid.ui.book_list;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import android.os.Bundle;

import java.util.HashMap;

import link.prirovex.mikanandroid.R;

/**
 * Has only static members; the nested action classes have private constructors, so code outside
 * this class can get them only through these factories.
 */
public class BookListFragmentDirections {
  /**
   * Returns an action with no arguments set; unless setBookId is called, getArguments() writes an empty
   * bookId.
   */
  public static HomeToWordBookDetailAction toWordBookDetail() {
    return new HomeToWordBookDetailAction();
  }

  /**
   * Each call returns a new action with no keys set; until setBookId is called, its Bundle carries
   * an empty bookId and its getBookId() returns null.
   */
  public static HomeToPracticeBookDetailAction toPracticeBookDetail() {
    return new HomeToPracticeBookDetailAction();
  }

  /**
   * Like the practice factory, returns a new action with no keys set, to be filled by setBookId
   * and setIsFromSelectedBook.
   */
  public static HomeToUserGeneratedBookDetailAction toUserGeneratedBookDetail() {
    return new HomeToUserGeneratedBookDetailAction();
  }

  /**
   * ActionOnlyNavDirections carries just this id and an empty argument Bundle, so the destination
   * receives no values from here.
   */
  public static NavDirections actionWithoutArgsSecond() {
    return new ActionOnlyNavDirections(R.id.action_without_args_second);
  }

  public static NavDirections actionWithoutArgsThird() {
    return new ActionOnlyNavDirections(R.id.action_without_args_third);
  }

  public static NavDirections actionWithoutArgsFirst() {
    return new ActionOnlyNavDirections(R.id.action_without_args_first);
  }

  /**
   * Arguments are kept in a map so that getArguments() can tell keys that were set apart from keys that fall
   * back to defaults.
   */
  public static class HomeToWordBookDetailAction implements NavDirections {
    /**
     * Holds only the keys a setter has put; a key's absence drives the defaults in getArguments()
     * and the presence checks in equals. The map is raw, so each read casts back to String or
     * boolean.
     */
    private final HashMap arguments = new HashMap();

    private HomeToWordBookDetailAction() {
    }

    /**
     * Null is rejected here, so getBookId() can return null only when no id was ever set; calling
     * again replaces the earlier value.
     */
    public HomeToWordBookDetailAction setBookId(String bookId) {
      if (bookId == null) {
        throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("bookId", bookId);
      return this;
    }

    /**
     * The value is stored boxed and unboxed again in getArguments() and the getter.
     */
    public HomeToWordBookDetailAction setIsFromSelectedBook(boolean isFromSelectedBook) {
      this.arguments.put("isFromSelectedBook", isFromSelectedBook);
      return this;
    }

    @Override
    public Bundle getArguments() {
      // Writes all seven keys whether set or not, so the receiving side always finds each one; a
      // set value is copied, a missing String becomes an empty string and a missing boolean
      // becomes false.
      Bundle __outArgs = new Bundle();
      if (arguments.containsKey("bookId")) {
        String bookId = (String) arguments.get("bookId");
        __outArgs.putString("bookId", bookId);
      }
      else {
        // Example: toWordBookDetail() with no setters leaves bookId absent, so this branch puts an
        // empty string while getBookId() on the same action still returns null.
        __outArgs.putString("bookId", "");
      }
      if (arguments.containsKey("isFromOnboarding")) {
        // The cast unboxes the stored Boolean; it runs only inside the containsKey branch, so no
        // absent value is unboxed.
        boolean isFromOnboarding = (boolean) arguments.get("isFromOnboarding");
        __outArgs.putBoolean("isFromOnboarding", isFromOnboarding);
      }
      else {
        __outArgs.putBoolean("isFromOnboarding", false);
      }
      if (arguments.containsKey("isFirstViewFromLaunch")) {
        boolean isFirstViewFromLaunch = (boolean) arguments.get("isFirstViewFromLaunch");
        __outArgs.putBoolean("isFirstViewFromLaunch", isFirstViewFromLaunch);
      }
      else {
        __outArgs.putBoolean("isFirstViewFromLaunch", false);
      }
      if (arguments.containsKey("isFromYesterdayWordReminder")) {
        boolean isFromYesterdayWordReminder = (boolean) arguments.get("isFromYesterdayWordReminder");
        __outArgs.putBoolean("isFromYesterdayWordReminder", isFromYesterdayWordReminder);
      }
      else {
        __outArgs.putBoolean("isFromYesterdayWordReminder", false);
      }
      if (arguments.containsKey("isFromOneHourTotalReviewNotification")) {
        boolean isFromOneHourTotalReviewNotification = (boolean) arguments.get("isFromOneHourTotalReviewNotification");
        __outArgs.putBoolean("isFromOneHourTotalReviewNotification", isFromOneHourTotalReviewNotification);
      }
      else {
        __outArgs.putBoolean("isFromOneHourTotalReviewNotification", false);
      }
      if (arguments.containsKey("caller")) {
        // Caller is a String key like bookId, so its default below is an empty string rather than
        // false.
        String caller = (String) arguments.get("caller");
        __outArgs.putString("caller", caller);
      }
      else {
        __outArgs.putString("caller", "");
      }
      if (arguments.containsKey("isFromSelectedBook")) {
        boolean isFromSelectedBook = (boolean) arguments.get("isFromSelectedBook");
        __outArgs.putBoolean("isFromSelectedBook", isFromSelectedBook);
      }
      else {
        __outArgs.putBoolean("isFromSelectedBook", false);
      }
      // A new Bundle is built on every call, so changes made to a returned Bundle do not reach the
      // map.
      return __outArgs;
    }

    @Override
    public int getActionId() {
      // This is a constant per class, so two instances of this class never differ here; equals
      // still compares it as its last step.
      return R.id.action_homeBookListFragment_to_wordBookDetailFragment;
    }

    public String getBookId() {
      // Returns null, not the empty string that getArguments() writes, when setBookId was never
      // called.
      return (String) arguments.get("bookId");
    }

    public boolean isFromOnboarding() {
      // containsKey is tested first, so an absent key short-circuits to false instead of unboxing
      // null and throwing NullPointerException.
      return arguments.containsKey("isFromOnboarding") && (boolean) arguments.get("isFromOnboarding");
    }

    public boolean isFirstViewFromLaunch() {
      return arguments.containsKey("isFirstViewFromLaunch") && (boolean) arguments.get("isFirstViewFromLaunch");
    }

    public boolean isFromYesterdayWordReminder() {
      return arguments.containsKey("isFromYesterdayWordReminder") && (boolean) arguments.get("isFromYesterdayWordReminder");
    }

    public boolean isFromOneHourTotalReviewNotification() {
      return arguments.containsKey("isFromOneHourTotalReviewNotification") && (boolean) arguments.get("isFromOneHourTotalReviewNotification");
    }

    public String getCaller() {
      // Null when the key is absent, whereas getArguments() writes an empty string for it.
      return (String) arguments.get("caller");
    }

    public boolean isFromSelectedBook() {
      // Same short-circuit as above; within this class only setIsFromSelectedBook can make this
      // true.
      return arguments.containsKey("isFromSelectedBook") && (boolean) arguments.get("isFromSelectedBook");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // The getClass() comparison keeps the three action classes from ever matching one another,
      // even when their arguments are identical.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      HomeToWordBookDetailAction that = (HomeToWordBookDetailAction) object;
      if (arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
        return false;
      }
      // Null-safe: two absent ids both read as null and match; the presence check above already
      // rejects the case where one is set and the other is absent.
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
      // Within one class both sides return the same constant, so this step never fails here.
      if (getActionId() != that.getActionId()) {
          return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds fields in the same order as equals, starting from 1 with multiplier 31. With no keys
      // set, bookId gives 31*1+0=31, the first flag gives 31*31+0=961, and so on, with the action
      // id added last. Presence is not hashed; equal actions still get equal hashes because
      // equality also requires equal values.
      int result = 1;
      result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
      result = 31 * result + (isFromOnboarding() ? 1 : 0);
      result = 31 * result + (isFirstViewFromLaunch() ? 1 : 0);
      result = 31 * result + (isFromYesterdayWordReminder() ? 1 : 0);
      result = 31 * result + (isFromOneHourTotalReviewNotification() ? 1 : 0);
      result = 31 * result + (getCaller() != null ? getCaller().hashCode() : 0);
      result = 31 * result + (isFromSelectedBook() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints getter values, so an unset key shows null or false, not the empty string or false
      // the Bundle would hold.
      return "ActionHomeBookListFragmentToWordBookDetailFragment(actionId=" + getActionId() + "){"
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
   * Uses the same map-backed pattern as the word action, but with four keys and only the bookId
   * setter; it has no isFromSelectedBook or notification keys.
   */
  public static class HomeToPracticeBookDetailAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    private HomeToPracticeBookDetailAction() {
    }

    /**
     * Same null rule as the word action; the call returns this instance for chaining.
     */
    public HomeToPracticeBookDetailAction setBookId(String bookId) {
      if (bookId == null) {
        throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("bookId", bookId);
      return this;
    }

    @Override
    public Bundle getArguments() {
      // Writes exactly four entries (bookId, isFromOnboarding, isFirstViewFromLaunch and caller),
      // each defaulting to an empty string or false when absent.
      Bundle __outArgs = new Bundle();
      if (arguments.containsKey("bookId")) {
        String bookId = (String) arguments.get("bookId");
        __outArgs.putString("bookId", bookId);
      }
      else {
        __outArgs.putString("bookId", "");
      }
      if (arguments.containsKey("isFromOnboarding")) {
        boolean isFromOnboarding = (boolean) arguments.get("isFromOnboarding");
        __outArgs.putBoolean("isFromOnboarding", isFromOnboarding);
      }
      else {
        __outArgs.putBoolean("isFromOnboarding", false);
      }
      if (arguments.containsKey("isFirstViewFromLaunch")) {
        boolean isFirstViewFromLaunch = (boolean) arguments.get("isFirstViewFromLaunch");
        __outArgs.putBoolean("isFirstViewFromLaunch", isFirstViewFromLaunch);
      }
      else {
        __outArgs.putBoolean("isFirstViewFromLaunch", false);
      }
      if (arguments.containsKey("caller")) {
        String caller = (String) arguments.get("caller");
        __outArgs.putString("caller", caller);
      }
      else {
        __outArgs.putString("caller", "");
      }
      return __outArgs;
    }

    @Override
    public int getActionId() {
      // Fixed for this class, so this id is what separates this action from the other two when it
      // is handed to navigation.
      return R.id.action_homeBookListFragment_to_practiceBookDetailFragment;
    }

    public String getBookId() {
      // Null when never set, while the Bundle gets an empty string.
      return (String) arguments.get("bookId");
    }

    public boolean isFromOnboarding() {
      // An absent key short-circuits to false, which avoids unboxing null.
      return arguments.containsKey("isFromOnboarding") && (boolean) arguments.get("isFromOnboarding");
    }

    public boolean isFirstViewFromLaunch() {
      return arguments.containsKey("isFirstViewFromLaunch") && (boolean) arguments.get("isFirstViewFromLaunch");
    }

    public String getCaller() {
      return (String) arguments.get("caller");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      HomeToPracticeBookDetailAction that = (HomeToPracticeBookDetailAction) object;
      if (arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
        return false;
      }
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
      if (getActionId() != that.getActionId()) {
          return false;
      }
      return true;
    }

    /**
     * The field order here must match equals and getArguments().
     */
    @Override
    public int hashCode() {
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
      // Lists the same four keys as getArguments(), showing null for an unset bookId or caller.
      return "ActionHomeBookListFragmentToPracticeBookDetailFragment(actionId=" + getActionId() + "){"
          + "bookId=" + getBookId()
          + ", isFromOnboarding=" + isFromOnboarding()
          + ", isFirstViewFromLaunch=" + isFirstViewFromLaunch()
          + ", caller=" + getCaller()
          + "}";
    }
  }

  /**
   * Has six keys: it adds isFromYesterdayWordReminder and isFromSelectedBook to the practice set
   * but not the one-hour notification key, and places caller before those two.
   */
  public static class HomeToUserGeneratedBookDetailAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    private HomeToUserGeneratedBookDetailAction() {
    }

    /**
     * Rejects null like the other setters; an unset id later shows up as an empty string in the
     * Bundle.
     */
    public HomeToUserGeneratedBookDetailAction setBookId(String bookId) {
      if (bookId == null) {
        throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("bookId", bookId);
      return this;
    }

    /**
     * Putting false still adds the key, which makes equals reject a match against an instance that
     * never called this.
     */
    public HomeToUserGeneratedBookDetailAction setIsFromSelectedBook(boolean isFromSelectedBook) {
      this.arguments.put("isFromSelectedBook", isFromSelectedBook);
      return this;
    }

    @Override
    public Bundle getArguments() {
      // Writes six entries in declaration order; a missing key gets an empty string or false, so
      // the Bundle cannot tell a set false from an unset one.
      Bundle __outArgs = new Bundle();
      if (arguments.containsKey("bookId")) {
        String bookId = (String) arguments.get("bookId");
        __outArgs.putString("bookId", bookId);
      }
      else {
        // An absent bookId becomes an empty string here, though getBookId() returns null.
        __outArgs.putString("bookId", "");
      }
      if (arguments.containsKey("isFromOnboarding")) {
        boolean isFromOnboarding = (boolean) arguments.get("isFromOnboarding");
        __outArgs.putBoolean("isFromOnboarding", isFromOnboarding);
      }
      else {
        __outArgs.putBoolean("isFromOnboarding", false);
      }
      if (arguments.containsKey("isFirstViewFromLaunch")) {
        boolean isFirstViewFromLaunch = (boolean) arguments.get("isFirstViewFromLaunch");
        __outArgs.putBoolean("isFirstViewFromLaunch", isFirstViewFromLaunch);
      }
      else {
        __outArgs.putBoolean("isFirstViewFromLaunch", false);
      }
      if (arguments.containsKey("caller")) {
        String caller = (String) arguments.get("caller");
        __outArgs.putString("caller", caller);
      }
      else {
        __outArgs.putString("caller", "");
      }
      if (arguments.containsKey("isFromYesterdayWordReminder")) {
        boolean isFromYesterdayWordReminder = (boolean) arguments.get("isFromYesterdayWordReminder");
        __outArgs.putBoolean("isFromYesterdayWordReminder", isFromYesterdayWordReminder);
      }
      else {
        __outArgs.putBoolean("isFromYesterdayWordReminder", false);
      }
      if (arguments.containsKey("isFromSelectedBook")) {
        boolean isFromSelectedBook = (boolean) arguments.get("isFromSelectedBook");
        __outArgs.putBoolean("isFromSelectedBook", isFromSelectedBook);
      }
      else {
        __outArgs.putBoolean("isFromSelectedBook", false);
      }
      return __outArgs;
    }

    @Override
    public int getActionId() {
      // Constant for this class and compared last in equals.
      return R.id.action_homeBookListFragment_to_userGeneratedBookDetailFragment;
    }

    public String getBookId() {
      return (String) arguments.get("bookId");
    }

    public boolean isFromOnboarding() {
      return arguments.containsKey("isFromOnboarding") && (boolean) arguments.get("isFromOnboarding");
    }

    public boolean isFirstViewFromLaunch() {
      return arguments.containsKey("isFirstViewFromLaunch") && (boolean) arguments.get("isFirstViewFromLaunch");
    }

    public String getCaller() {
      return (String) arguments.get("caller");
    }

    public boolean isFromYesterdayWordReminder() {
      // False when the key is absent, because containsKey is checked before the unboxing cast.
      return arguments.containsKey("isFromYesterdayWordReminder") && (boolean) arguments.get("isFromYesterdayWordReminder");
    }

    public boolean isFromSelectedBook() {
      return arguments.containsKey("isFromSelectedBook") && (boolean) arguments.get("isFromSelectedBook");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      HomeToUserGeneratedBookDetailAction that = (HomeToUserGeneratedBookDetailAction) object;
      if (arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
        return false;
      }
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
      if (getActionId() != that.getActionId()) {
          return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Follows this class's own field order, which differs from the word action's: caller is
      // folded in before the reminder and selected-book flags.
      int result = 1;
      result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
      result = 31 * result + (isFromOnboarding() ? 1 : 0);
      result = 31 * result + (isFirstViewFromLaunch() ? 1 : 0);
      result = 31 * result + (getCaller() != null ? getCaller().hashCode() : 0);
      result = 31 * result + (isFromYesterdayWordReminder() ? 1 : 0);
      result = 31 * result + (isFromSelectedBook() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The order here matches equals and hashCode; unset keys print as null or false.
      return "ActionHomeBookListFragmentToUserGeneratedBookDetailFragment(actionId=" + getActionId() + "){"
          + "bookId=" + getBookId()
          + ", isFromOnboarding=" + isFromOnboarding()
          + ", isFirstViewFromLaunch=" + isFirstViewFromLaunch()
          + ", caller=" + getCaller()
          + ", isFromYesterdayWordReminder=" + isFromYesterdayWordReminder()
          + ", isFromSelectedBook=" + isFromSelectedBook()
          + "}";
    }
  }
}
