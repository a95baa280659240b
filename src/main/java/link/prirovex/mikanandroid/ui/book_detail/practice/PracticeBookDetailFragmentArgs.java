/*
 * Reads the practice book detail screen's navigation arguments from a Bundle into a map and
 * exposes them through typed getters. fromBundle is the only way to build an instance, and it
 * always stores all four keys, filling absent ones with an empty string or false, so every getter
 * returns a value. equals, hashCode and toString all work from those four values.
 */
package link.prirovex.mikanandroid.ui.book_detail.practice;

import androidx.navigation.NavArgs;

import android.os.Bundle;

import java.util.HashMap;

public class PracticeBookDetailFragmentArgs implements NavArgs {

      /**
       * Holds the four argument values keyed by their bundle names; the map is a raw HashMap, so
       * getters cast on read.
       */
      private final HashMap arguments = new HashMap();



      private PracticeBookDetailFragmentArgs() {

      }



      public static PracticeBookDetailFragmentArgs fromBundle(Bundle bundle) {

        PracticeBookDetailFragmentArgs __result = new PracticeBookDetailFragmentArgs();

        // Sets the class loader the bundle uses to unparcel its contents before any value is read.
        bundle.setClassLoader(PracticeBookDetailFragmentArgs.class.getClassLoader());

        if (bundle.containsKey("bookId")) {

          String bookId;

          bookId = bundle.getString("bookId");

          // A key that is present but mapped to null is rejected rather than defaulted; only a
          // missing key falls back to the empty string.
          if (bookId == null) {

            throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");

          }

          __result.arguments.put("bookId", bookId);

        } else {

          __result.arguments.put("bookId", "");

        }

        if (bundle.containsKey("isFromOnboarding")) {
            boolean isFromOnboarding = bundle.getBoolean("isFromOnboarding");
            __result.arguments.put("isFromOnboarding", isFromOnboarding);
        } else {
            __result.arguments.put("isFromOnboarding", false);
        }

        if (bundle.containsKey("isFirstViewFromLaunch")) {
            boolean isFirstViewFromLaunch = bundle.getBoolean("isFirstViewFromLaunch");
            __result.arguments.put("isFirstViewFromLaunch", isFirstViewFromLaunch);
        } else {
            __result.arguments.put("isFirstViewFromLaunch", false);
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

        return __result;

      }



      public String getBookId() {

            return (String) arguments.get("bookId");

      }

        public boolean isFromOnboarding() {
            // Unboxing cannot meet null here because fromBundle always stores this key.
            return (Boolean) arguments.get("isFromOnboarding");
        }

        public boolean isFirstViewFromLaunch() {
            return (Boolean) arguments.get("isFirstViewFromLaunch");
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

        PracticeBookDetailFragmentArgs that = (PracticeBookDetailFragmentArgs) object;

        // Key presence is compared before values, though every instance from fromBundle holds all
        // four keys.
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

        return true;

      }



      @Override

      public int hashCode() {

        // Folds the four values with a multiplier of 31. With all defaults, empty strings hash to
        // 0 and false adds 0, so the steps are 31, 961, 29791 and 923521.
        int result = 1;

        result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);

          result = 31 * result + (isFromOnboarding() ? 1 : 0);

          result = 31 * result + (isFirstViewFromLaunch() ? 1 : 0);

        result = 31 * result + (getCaller() != null ? getCaller().hashCode() : 0);

        return result;

      }



      @Override

      public String toString() {

        // For a bundle with no keys this prints PracticeBookDetailFragmentArgs{bookId=,
        // isFromOnboarding=false, isFirstViewFromLaunch=false, caller=}.
        return "PracticeBookDetailFragmentArgs{"

            + "bookId=" + getBookId()

            + ", isFromOnboarding=" + isFromOnboarding()

            + ", isFirstViewFromLaunch=" + isFirstViewFromLaunch()

            + ", caller=" + getCaller()

            + "}";

      }

}
