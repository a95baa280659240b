/*
 * Builds navigation requests from the book list screen to two detail destinations. Each static
 * factory returns a fresh direction object, and callers add a book id through setBookId.
 * Navigation reads getActionId and getArguments through the NavDirections interface. getArguments
 * turns the private map into a Bundle that carries every key the destination expects, and it fills
 * any absent key with "" or false. The typed getters read the map directly, so an unset string
 * reads as null there but as "" in the bundle. equals and hashCode compare direction objects by
 * argument state and action id.
 */
package link.prirovex.mikanandroid.ui.for_school;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import link.prirovex.mikanandroid.IdResources;

public class ForSchoolBookListScreenDirections {
  @NonNull
  public static ActionToBookDetailFragment actionToBookDetailFragment() {
    // Each call builds a new object with its own empty map, so arguments set on one direction
    // never show up in another. Callers chain setBookId on the returned object.
    return new ActionToBookDetailFragment();
  }

  @NonNull
  public static ActionToToeicBookDetailFragment actionToToeicBookDetailFragment() {
    // Same pattern as above: each call gives a new object with an empty map.
    return new ActionToToeicBookDetailFragment();
  }

  /**
   * Holds arguments only in the map, keyed by their bundle names. Keys that are never set fall
   * back to defaults in getArguments().
   */
  public static class ActionToBookDetailFragment implements NavDirections {
    /**
     * Raw map of bundle key to a String or Boolean value. equals checks whether a key is present,
     * not only what value it holds.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so the static factory in the outer class is the only way to get an instance.
     */
    private ActionToBookDetailFragment() {
    }

    @NonNull
    public ActionToBookDetailFragment setBookId(@NonNull String bookId) {
      // The annotation does not stop a null at runtime, so the null is rejected here. As a result
      // getBookId returns null only when setBookId was never called.
      if (bookId == null) {
        throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("bookId", bookId);
      // Returns this so calls can chain, as in actionToBookDetailFragment().setBookId(id).
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // A new Bundle is built on every call from the current map contents. Setting the book id
      // after one call shows up only in later calls.
      Bundle __result = new Bundle();
      if (arguments.containsKey("bookId")) {
        String bookId = (String) arguments.get("bookId");
        __result.putString("bookId", bookId);
      } else {
        // An unset bookId still goes into the bundle as "", so the key is never left out.
        __result.putString("bookId", "");
      }
      if (arguments.containsKey("isFromOnboarding")) {
        boolean isFromOnboarding = (boolean) arguments.get("isFromOnboarding");
        __result.putBoolean("isFromOnboarding", isFromOnboarding);
      } else {
        // An absent flag is written as false, which matches what the boolean getters report for
        // the same key.
        __result.putBoolean("isFromOnboarding", false);
      }
      if (arguments.containsKey("isFirstViewFromLaunch")) {
        boolean isFirstViewFromLaunch = (boolean) arguments.get("isFirstViewFromLaunch");
        __result.putBoolean("isFirstViewFromLaunch", isFirstViewFromLaunch);
      } else {
        __result.putBoolean("isFirstViewFromLaunch", false);
      }
      if (arguments.containsKey("isFromYesterdayWordReminder")) {
        boolean isFromYesterdayWordReminder = (boolean) arguments.get("isFromYesterdayWordReminder");
        __result.putBoolean("isFromYesterdayWordReminder", isFromYesterdayWordReminder);
      } else {
        __result.putBoolean("isFromYesterdayWordReminder", false);
      }
      if (arguments.containsKey("isFromOneHourTotalReviewNotification")) {
        boolean isFromOneHourTotalReviewNotification = (boolean) arguments.get("isFromOneHourTotalReviewNotification");
        __result.putBoolean("isFromOneHourTotalReviewNotification", isFromOneHourTotalReviewNotification);
      } else {
        __result.putBoolean("isFromOneHourTotalReviewNotification", false);
      }
      if (arguments.containsKey("caller")) {
        String caller = (String) arguments.get("caller");
        __result.putString("caller", caller);
      } else {
        __result.putString("caller", "");
      }
      if (arguments.containsKey("isFromSelectedBook")) {
        boolean isFromSelectedBook = (boolean) arguments.get("isFromSelectedBook");
        __result.putBoolean("isFromSelectedBook", isFromSelectedBook);
      } else {
        __result.putBoolean("isFromSelectedBook", false);
      }
      // The bundle always holds all seven keys, whichever ones were set, each with either its
      // stored value or its default.
      return __result;
    }

    /**
     * Reads the raw map, not the bundle, so the "" default from getArguments() does not apply here.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getBookId() {
      return (String) arguments.get("bookId");
    }

    @SuppressWarnings("unchecked")
    public boolean isFromOnboarding() {
      // Boolean.TRUE.equals returns false for an absent key without unboxing a null. That matches
      // the false default written by getArguments.
      return Boolean.TRUE.equals(arguments.get("isFromOnboarding"));
    }

    @SuppressWarnings("unchecked")
    public boolean isFirstViewFromLaunch() {
      return Boolean.TRUE.equals(arguments.get("isFirstViewFromLaunch"));
    }

    @SuppressWarnings("unchecked")
    public boolean isFromYesterdayWordReminder() {
      return Boolean.TRUE.equals(arguments.get("isFromYesterdayWordReminder"));
    }

    @SuppressWarnings("unchecked")
    public boolean isFromOneHourTotalReviewNotification() {
      return Boolean.TRUE.equals(arguments.get("isFromOneHourTotalReviewNotification"));
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCaller() {
      // Returns null when caller was never stored, even though the bundle carries "" for it.
      return (String) arguments.get("caller");
    }

    @SuppressWarnings("unchecked")
    public boolean isFromSelectedBook() {
      return Boolean.TRUE.equals(arguments.get("isFromSelectedBook"));
    }

    @Override
    public int getActionId() {
      // Navigation uses this id to pick which action to run. The value comes from the shared
      // IdResources holder.
      return IdResources.actionToBookDetailFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToBookDetailFragment that = (ActionToBookDetailFragment) object;
      // Key presence is checked before the value. For example, an object that never stored
      // isFromOnboarding is not equal to one that stored false, even though both getters return
      // false.
      if (arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
        return false;
      }
      // This comparison does not throw on null. Two objects that both left bookId unset compare
      // equal here.
      if (getBookId() != null ? !getBookId().equals(that.getBookId()) : that.getBookId() != null) {
        return false;
      }
      if (arguments.containsKey("isFromOnboarding") != that.arguments.containsKey("isFromOnboarding")) {
        return false;
      }
      // The flag values are compared only after both sides agree on whether the key is present.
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
      // Same null-tolerant check as for bookId, applied to caller.
      if (getCaller() != null ? !getCaller().equals(that.getCaller()) : that.getCaller() != null) {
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
      // The hash uses only getter values, not key presence, so an absent flag and a flag stored as
      // false hash the same. Objects that are equal still always get equal hashes, so the hash
      // contract holds even though equals is stricter.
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
      // Unset strings print as "null" here because the getters read the map and not the bundle
      // defaults.
      return "ActionForSchoolBookListScreenToBookDetailFragment(actionId=" + getActionId() + "){"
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
   * Same layout as the class above, with only four keys: bookId, isFromOnboarding,
   * isFirstViewFromLaunch and caller.
   */
  public static class ActionToToeicBookDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToToeicBookDetailFragment() {
    }

    @NonNull
    public ActionToToeicBookDetailFragment setBookId(@NonNull String bookId) {
      if (bookId == null) {
        // The null is rejected here, so a null from getBookId always means bookId was never set.
        throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("bookId", bookId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("bookId")) {
        String bookId = (String) arguments.get("bookId");
        __result.putString("bookId", bookId);
      } else {
        // An unset bookId is written as "" so the destination always finds the key.
        __result.putString("bookId", "");
      }
      if (arguments.containsKey("isFromOnboarding")) {
        boolean isFromOnboarding = (boolean) arguments.get("isFromOnboarding");
        __result.putBoolean("isFromOnboarding", isFromOnboarding);
      } else {
        __result.putBoolean("isFromOnboarding", false);
      }
      if (arguments.containsKey("isFirstViewFromLaunch")) {
        boolean isFirstViewFromLaunch = (boolean) arguments.get("isFirstViewFromLaunch");
        __result.putBoolean("isFirstViewFromLaunch", isFirstViewFromLaunch);
      } else {
        __result.putBoolean("isFirstViewFromLaunch", false);
      }
      if (arguments.containsKey("caller")) {
        String caller = (String) arguments.get("caller");
        __result.putString("caller", caller);
      } else {
        __result.putString("caller", "");
      }
      // The bundle always carries exactly these four keys, with stored values or their defaults.
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getBookId() {
      // Returns null when unset, even though the bundle holds "" for bookId.
      return (String) arguments.get("bookId");
    }

    @SuppressWarnings("unchecked")
    public boolean isFromOnboarding() {
      // Returns false for an absent key, which matches the bundle default.
      return Boolean.TRUE.equals(arguments.get("isFromOnboarding"));
    }

    @SuppressWarnings("unchecked")
    public boolean isFirstViewFromLaunch() {
      return Boolean.TRUE.equals(arguments.get("isFirstViewFromLaunch"));
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCaller() {
      // Returns null when unset, while the bundle carries "".
      return (String) arguments.get("caller");
    }

    @Override
    public int getActionId() {
      // The id comes from the shared IdResources holder and tells Navigation which action to run.
      return IdResources.actionToToeicBookDetailFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToToeicBookDetailFragment that = (ActionToToeicBookDetailFragment) object;
      // As in the class above, an object that stored a key and one that did not are unequal, even
      // when the getter results match.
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

    @Override
    public int hashCode() {
      // Worked case with nothing set: the result goes 1, then 31 for bookId, 961 for
      // isFromOnboarding, 29791 for isFirstViewFromLaunch and 923521 for caller. It ends as
      // 28629151 plus the action id, and larger values wrap under int overflow.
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
      // Unset strings appear as "null" in this text.
      return "ActionForSchoolBookListScreenToToeicBookDetailFragment(actionId=" + getActionId() + "){"
          + "bookId=" + getBookId()
          + ", isFromOnboarding=" + isFromOnboarding()
          + ", isFirstViewFromLaunch=" + isFirstViewFromLaunch()
          + ", caller=" + getCaller()
          + "}";
    }
  }
}
