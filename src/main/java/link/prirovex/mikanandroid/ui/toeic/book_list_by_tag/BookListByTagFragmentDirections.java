/*
 * Describes the navigation from the book-list-by-tag screen to the practice book detail screen.
 * The static factory returns an action with no arguments set, and setBookId adds to its argument
 * map. getArguments turns the map into a Bundle, writing a default for each of the four keys that
 * is absent. equals, hashCode and toString read through the same getters. As a result, equality
 * depends on which keys are set, their values and the action id.
 */
package link.prirovex.mikanandroid.ui.toeic.book_list_by_tag;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import java.util.HashMap;

import link.prirovex.mikanandroid.IdResources;

public class BookListByTagFragmentDirections {
  public static ActionBookListByTagToPracticeBookDetail actionBookListByTagToPracticeBookDetail() {
    return new ActionBookListByTagToPracticeBookDetail();
  }

  public static class ActionBookListByTagToPracticeBookDetail implements NavDirections {
    /**
     * Raw map from argument name to value; only keys put here count as set.
     */
    private final HashMap arguments = new HashMap();

    private ActionBookListByTagToPracticeBookDetail() {
    }

    public ActionBookListByTagToPracticeBookDetail setBookId(String bookId) {
      // A null id is rejected instead of stored, so getBookId returns null only when the id was
      // never set.
      if (bookId == null) {
        throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("bookId", bookId);
      // Returns this so calls can be chained.
      return this;
    }

    // Builds the navigation arguments, using defaults for unset values.
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Example: with only bookId "b1" set, the bundle holds bookId b1, both flags false and
      // caller at its default.
      if (arguments.containsKey("bookId")) {
        String bookId = (String) arguments.get("bookId");
        __result.putString("bookId", bookId);
      } else {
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
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // Compares exact classes rather than using instanceof, so an instance of a subclass never
      // equals this one.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionBookListByTagToPracticeBookDetail that = (ActionBookListByTagToPracticeBookDetail) object;
      // Key presence is compared before values. A flag stored as false and a missing flag both
      // read false through the getter, yet they count as unequal.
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
      int result = 1;
      // Combines the same getter values as equals with the multiply-by-31 scheme; null strings and
      // false flags add 0, true flags add 1.
      result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
      result = 31 * result + (isFromOnboarding() ? 1 : 0);
      result = 31 * result + (isFirstViewFromLaunch() ? 1 : 0);
      result = 31 * result + (getCaller() != null ? getCaller().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The label text here is the fixed string shown, and the getter values follow it.
      return "ActionToeicBookListByTagFragmentToPracticeBookDetailFragment(actionId=" + getActionId() + "){"
          + "bookId=" + getBookId()
          + ", isFromOnboarding=" + isFromOnboarding()
          + ", isFirstViewFromLaunch=" + isFirstViewFromLaunch()
          + ", caller=" + getCaller()
          + "}";
    }

    // Navigation action id.
    @Override
    public int getActionId() {
      // A fixed constant, the same for every instance of this class.
      return IdResources.action_toeicBookListByTagFragment_to_practiceBookDetailFragment;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public String getBookId() {
      // Null when setBookId was never called, unlike getArguments, which writes a default.
      return (String) arguments.get("bookId");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public boolean isFirstViewFromLaunch() {
      // A missing key reads as false, matching the default that getArguments writes.
      return arguments.containsKey("isFirstViewFromLaunch") && (boolean) arguments.get("isFirstViewFromLaunch");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public String getCaller() {
      // Null when the key is unset, while getArguments writes a default instead.
      return (String) arguments.get("caller");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public boolean isFromOnboarding() {
      return arguments.containsKey("isFromOnboarding") && (boolean) arguments.get("isFromOnboarding");
    }
  }
}
