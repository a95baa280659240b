/*
 * Builds navigation requests from the published book list to three detail screens: a book, a
 * practice book and a user-generated book. Each static factory returns a fresh, empty action
 * object. A caller can set a bookId on it and then pass it to navigation, which reads getActionId
 * and getArguments. Each action keeps its values in a private map keyed by argument name.
 * getArguments turns that map into a Bundle and fills every absent key with an empty string or
 * false. equals and hashCode make two actions with the same keys present and the same values
 * interchangeable, for example as map keys or in tests.
 */
package link.prirovex.mikanandroid.ui.published_book_list;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import link.prirovex.mikanandroid.IdResources;

public class PublishedBookListFragmentDirections {
  @NonNull
  public static ToBookDetailAction toBookDetailAction() {
    return new ToBookDetailAction();
  }

  @NonNull
  public static ToPracticeBookDetailAction toPracticeBookDetailAction() {
    return new ToPracticeBookDetailAction();
  }

  @NonNull
  public static ToUserGeneratedBookDetailAction toUserGeneratedBookDetailAction() {
    return new ToUserGeneratedBookDetailAction();
  }

  /**
   * Carries seven arguments: the strings bookId and caller, plus five flags. Its Bundle keys must
   * match what the book detail destination reads.
   */
  public static class ToBookDetailAction implements NavDirections {
    /**
     * A raw map, so whether a key is present counts separately from its value. equals compares
     * presence, while getArguments replaces absence with a default. In this class only setBookId
     * writes to it.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from the enclosing factory method.
     */
    private ToBookDetailAction() {
    }

    @NonNull
    public ToBookDetailAction setBookId(@NonNull String bookId) {
      // The @NonNull annotation is not enforced at runtime, so this explicit check stops a null
      // from entering the map and later landing in the Bundle.
      if (bookId == null) {
        throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
      }
      // put replaces any earlier value, so calling twice keeps the last id. Returning this allows
      // chaining on the result of the factory.
      this.arguments.put("bookId", bookId);
      return this;
    }

    @NonNull
    public String getBookId() {
      // Returns null until setBookId has been called, even though getArguments() sends "" in that case.
      return (String) arguments.get("bookId");
    }

    @NonNull
    public boolean isFromOnboarding() {
      // Boolean.TRUE.equals maps both an absent key and a stored null to false, so the getter
      // never throws from unboxing. The other flag getters rely on the same behaviour.
      return Boolean.TRUE.equals(arguments.get("isFromOnboarding"));
    }

    @NonNull
    public boolean isFirstViewFromLaunch() {
      return Boolean.TRUE.equals(arguments.get("isFirstViewFromLaunch"));
    }

    @NonNull
    public boolean isFromYesterdayWordReminder() {
      return Boolean.TRUE.equals(arguments.get("isFromYesterdayWordReminder"));
    }

    @NonNull
    public boolean isFromOneHourTotalReviewNotification() {
      return Boolean.TRUE.equals(arguments.get("isFromOneHourTotalReviewNotification"));
    }

    @NonNull
    public String getCaller() {
      // Like getBookId, this reads the raw map and returns null when no value is stored, while
      // getArguments sends "" for the same key.
      return (String) arguments.get("caller");
    }

    @NonNull
    public boolean isFromSelectedBook() {
      return Boolean.TRUE.equals(arguments.get("isFromSelectedBook"));
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // A new Bundle is built on every call, and each branch below writes its key, so the
      // destination always finds all seven keys whether or not they were set.
      Bundle __result = new Bundle();
      if (arguments.containsKey("bookId")) {
        String bookId = (String) arguments.get("bookId");
        __result.putString("bookId", bookId);
      } else {
        __result.putString("bookId", "");
      }

      if (arguments.containsKey("isFromOnboarding")) {
        // The cast unboxes the stored Object. A Boolean passes, but any other stored type would
        // throw ClassCastException here.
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

      return __result;
    }

    @Override
    public int getActionId() {
      // A constant from IdResources. Navigation uses it to pick the action to run, while
      // getArguments supplies that action's inputs.
      return IdResources.actionToBookDetail;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      // Comparing getClass rules out other action types and subclasses, even when they hold
      // identical arguments.
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ToBookDetailAction that = (ToBookDetailAction) object;
      // Presence is checked before value. For example, an action given setBookId("") and one never
      // given a bookId both send "" in their Bundles, but they compare unequal here because only
      // one contains the key.
      if (arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {
        return false;
      }
      if (getBookId() != null ? !getBookId().equals(that.getBookId()) : that.getBookId() != null) {
        return false;
      }
      if (arguments.containsKey("isFromOnboarding") != that.arguments.containsKey("isFromOnboarding")) {
        return false;
      }
      // The flag getters cannot tell an absent key from false, which is why each presence check
      // comes first.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // hashCode ignores presence, so a missing bookId and setBookId("") both add 0 here, because
      // "".hashCode() is 0. Those unequal actions share a hash, which the equals/hashCode contract
      // allows.
      result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);
      result = 31 * result + (isFromOnboarding() ? 1 : 0);
      result = 31 * result + (isFirstViewFromLaunch() ? 1 : 0);
      result = 31 * result + (isFromYesterdayWordReminder() ? 1 : 0);
      result = 31 * result + (isFromOneHourTotalReviewNotification() ? 1 : 0);
      result = 31 * result + (getCaller() != null ? getCaller().hashCode() : 0);
      result = 31 * result + (isFromSelectedBook() ? 1 : 0);
      // The 31-multiplier fold overflows int freely. With bookId "a" (hash 97) and nothing else
      // set, the running value is 128, 3968, 123008, 3813248, 118210688, and then wraps to
      // -630435968 at the caller step. Wrapping is harmless for hashing.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Absent strings print as "null" here, not as the "" that getArguments would send.
      return "ActionPublishedBookListScreenToBookDetailFragment(actionId=" + getActionId() + "){"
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
   * Carries only four arguments (bookId, isFromOnboarding, isFirstViewFromLaunch and caller) and
   * has its own action id. Storage, defaults and null handling follow the same pattern as
   * ToBookDetailAction.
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

    @NonNull
    public String getBookId() {
      return (String) arguments.get("bookId");
    }

    @NonNull
    public boolean isFromOnboarding() {
      return Boolean.TRUE.equals(arguments.get("isFromOnboarding"));
    }

    @NonNull
    public boolean isFirstViewFromLaunch() {
      return Boolean.TRUE.equals(arguments.get("isFirstViewFromLaunch"));
    }

    @NonNull
    public String getCaller() {
      return (String) arguments.get("caller");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // Writes only this action's four keys, each with the same "" or false default when absent.
      Bundle __result = new Bundle();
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
    public int getActionId() {
      // A different IdResources constant, so this action leads to a different destination.
      return IdResources.actionToPracticeBookDetail;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ToPracticeBookDetailAction that = (ToPracticeBookDetailAction) object;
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
      // With nothing set, every step before the action id adds 0, giving 1, 31, 961, 29791, 923521
      // and then 28629151 + actionId, which is 31 to the fifth power plus the id.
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
      return "ActionPublishedBookListScreenToPracticeBookDetailFragment(actionId=" + getActionId() + "){"
          + "bookId=" + getBookId()
          + ", isFromOnboarding=" + isFromOnboarding()
          + ", isFirstViewFromLaunch=" + isFirstViewFromLaunch()
          + ", caller=" + getCaller()
          + "}";
    }
  }

  /**
   * Carries six arguments, without isFromOneHourTotalReviewNotification. caller comes before the
   * reminder and selected-book flags in the Bundle, equals, hashCode and toString.
   */
  public static class ToUserGeneratedBookDetailAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ToUserGeneratedBookDetailAction() {
    }

    @NonNull
    public ToUserGeneratedBookDetailAction setBookId(@NonNull String bookId) {
      if (bookId == null) {
        throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("bookId", bookId);
      return this;
    }

    @NonNull
    public String getBookId() {
      return (String) arguments.get("bookId");
    }

    @NonNull
    public boolean isFromOnboarding() {
      return Boolean.TRUE.equals(arguments.get("isFromOnboarding"));
    }

    @NonNull
    public boolean isFirstViewFromLaunch() {
      return Boolean.TRUE.equals(arguments.get("isFirstViewFromLaunch"));
    }

    @NonNull
    public String getCaller() {
      return (String) arguments.get("caller");
    }

    @NonNull
    public boolean isFromYesterdayWordReminder() {
      return Boolean.TRUE.equals(arguments.get("isFromYesterdayWordReminder"));
    }

    @NonNull
    public boolean isFromSelectedBook() {
      return Boolean.TRUE.equals(arguments.get("isFromSelectedBook"));
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // The keys written here, including the two flags after caller, must match the names the
      // user-generated book destination reads.
      Bundle __result = new Bundle();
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

      if (arguments.containsKey("isFromYesterdayWordReminder")) {
        boolean isFromYesterdayWordReminder = (boolean) arguments.get("isFromYesterdayWordReminder");
        __result.putBoolean("isFromYesterdayWordReminder", isFromYesterdayWordReminder);
      } else {
        __result.putBoolean("isFromYesterdayWordReminder", false);
      }

      if (arguments.containsKey("isFromSelectedBook")) {
        boolean isFromSelectedBook = (boolean) arguments.get("isFromSelectedBook");
        __result.putBoolean("isFromSelectedBook", isFromSelectedBook);
      } else {
        __result.putBoolean("isFromSelectedBook", false);
      }

      return __result;
    }

    @Override
    public int getActionId() {
      // The third IdResources action constant, distinct from the other two actions in this class.
      return IdResources.actionToUserGeneratedBookDetail;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ToUserGeneratedBookDetailAction that = (ToUserGeneratedBookDetailAction) object;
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
      int result = 1;
      // Because the fields are folded in a different order from ToBookDetailAction, equal-looking
      // values hash differently across the two classes. This does not matter, since equals already
      // requires the same class.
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
      return "ActionPublishedBookListScreenToUserGeneratedBookDetailFragment(actionId=" + getActionId() + "){"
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
