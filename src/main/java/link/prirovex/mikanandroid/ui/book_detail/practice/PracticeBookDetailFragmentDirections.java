/*
 * Builds the navigation actions that lead from the practice book detail screen to the audio
 * player. One action carries no arguments. The other checks and stores eight values describing a
 * book's audio, turns them into a Bundle on demand, and reports a fixed action id. That action
 * compares, hashes and prints itself by those eight values plus the action id, so two actions with
 * equal values and the same id are interchangeable.
 */
package link.prirovex.mikanandroid.ui.book_detail.practice;

import android.os.Bundle;

import java.util.HashMap;

import link.prirovex.mikanandroid.IdResources;

public class PracticeBookDetailFragmentDirections {

  /**
   * Returns an action with only an id, so the destination receives no bundle values from it.
   */
  public static androidx.navigation.NavDirections actionToAudioPlayer() {

    return new androidx.navigation.ActionOnlyNavDirections(IdResources.actionToAudioPlayer);

  }



  /**
   * Thin factory over the private constructor and the only way outside callers can build this
   * action; null strings fail through the constructor's checks.
   */
  public static ActionPracticeBookDetailFragmentToAudioPlayerFragment actionPracticeBookDetailFragmentToAudioPlayerFragment(String bookId,

      String bookName, String audioResourceCategoryId, String albumName,

      String imageUrl, int totalTime, int totalTrack, boolean isWordBook) {

    return new ActionPracticeBookDetailFragmentToAudioPlayerFragment(bookId, bookName, audioResourceCategoryId, albumName, imageUrl, totalTime, totalTrack, isWordBook);

  }



  public static class ActionPracticeBookDetailFragmentToAudioPlayerFragment implements androidx.navigation.NavDirections {

    /**
     * Keyed by the same names used in the Bundle; the constructor fills all eight keys, so no
     * getter sees a missing entry.
     */
    private final HashMap arguments = new HashMap();



    private ActionPracticeBookDetailFragmentToAudioPlayerFragment(String bookId,

        String bookName, String audioResourceCategoryId,

        String albumName, String imageUrl, int totalTime, int totalTrack,

        boolean isWordBook) {

      // Each of the five strings must be non-null and fails fast with an IllegalArgumentException
      // naming the argument. Empty strings pass. The two ints and the boolean are primitives and
      // need no check.
      if (bookId == null) {

        throw new IllegalArgumentException("Argument \"bookId\" is marked as non-null but was passed a null value.");

      }

      if (bookName == null) {

        throw new IllegalArgumentException("Argument \"bookName\" is marked as non-null but was passed a null value.");

      }

      if (audioResourceCategoryId == null) {

        throw new IllegalArgumentException("Argument \"audioResourceCategoryId\" is marked as non-null but was passed a null value.");

      }

      if (albumName == null) {

        throw new IllegalArgumentException("Argument \"albumName\" is marked as non-null but was passed a null value.");

      }

      if (imageUrl == null) {

        throw new IllegalArgumentException("Argument \"imageUrl\" is marked as non-null but was passed a null value.");

      }

      this.arguments.put("bookId", bookId);

      this.arguments.put("bookName", bookName);

      this.arguments.put("audioResourceCategoryId", audioResourceCategoryId);

      this.arguments.put("albumName", albumName);

      this.arguments.put("imageUrl", imageUrl);

      // Primitives are autoboxed into the map, and the getters and getArguments unbox them again.
      this.arguments.put("totalTime", totalTime);

      this.arguments.put("totalTrack", totalTrack);

      this.arguments.put("isWordBook", isWordBook);

    }



    @Override

    public Bundle getArguments() {

      // Builds a fresh Bundle on every call, so changes a caller makes to it never reach this
      // action.
      Bundle __result = new Bundle();

      // Every containsKey check passes for actions from the constructor, so the bundle always
      // holds all eight keys with string, int and boolean types.
      if (arguments.containsKey("bookId")) {

        String bookId = (String) arguments.get("bookId");

        __result.putString("bookId", bookId);

      }

      if (arguments.containsKey("bookName")) {

        String bookName = (String) arguments.get("bookName");

        __result.putString("bookName", bookName);

      }

      if (arguments.containsKey("audioResourceCategoryId")) {

        String audioResourceCategoryId = (String) arguments.get("audioResourceCategoryId");

        __result.putString("audioResourceCategoryId", audioResourceCategoryId);

      }

      if (arguments.containsKey("albumName")) {

        String albumName = (String) arguments.get("albumName");

        __result.putString("albumName", albumName);

      }

      if (arguments.containsKey("imageUrl")) {

        String imageUrl = (String) arguments.get("imageUrl");

        __result.putString("imageUrl", imageUrl);

      }

      if (arguments.containsKey("totalTime")) {

        // Casting the map's Object to int unboxes the stored Integer.
        int totalTime = (int) arguments.get("totalTime");

        __result.putInt("totalTime", totalTime);

      }

      if (arguments.containsKey("totalTrack")) {

        int totalTrack = (int) arguments.get("totalTrack");

        __result.putInt("totalTrack", totalTrack);

      }

      if (arguments.containsKey("isWordBook")) {

        boolean isWordBook = (boolean) arguments.get("isWordBook");

        __result.putBoolean("isWordBook", isWordBook);

      }

      return __result;

    }



    @Override

    public int getActionId() {

      // Every instance returns the same id, and it also takes part in equals and hashCode.
      return IdResources.actionPracticeBookDetailFragmentToAudioPlayerFragment;

    }



    public String getBookId() {

      return (String) arguments.get("bookId");

    }



    public String getBookName() {

      return (String) arguments.get("bookName");

    }



    public String getAudioResourceCategoryId() {

      return (String) arguments.get("audioResourceCategoryId");

    }



    public String getAlbumName() {

      return (String) arguments.get("albumName");

    }



    public String getImageUrl() {

      return (String) arguments.get("imageUrl");

    }



    public int getTotalTime() {

      // Unboxing cannot meet null because the constructor always stores a primitive here.
      return (int) arguments.get("totalTime");

    }



    public int getTotalTrack() {

      return (int) arguments.get("totalTrack");

    }



    /**
     * Unboxes the Boolean stored by the constructor.
     */
    public boolean isWordBook() {

      return (boolean) arguments.get("isWordBook");

    }



    @Override

    public boolean equals(Object object) {

      if (this == object) {

          return true;

      }

      if (object == null || getClass() != object.getClass()) {

          return false;

      }

      ActionPracticeBookDetailFragmentToAudioPlayerFragment that = (ActionPracticeBookDetailFragmentToAudioPlayerFragment) object;

      // Fields are compared in constructor order, key presence first and then value: strings with
      // equals, primitives with ==. The final action id check keeps equal values under different
      // actions apart.
      if (arguments.containsKey("bookId") != that.arguments.containsKey("bookId")) {

          return false;

      }

      if (getBookId() != null ? !getBookId().equals(that.getBookId()) : that.getBookId() != null) {

          return false;

      }

      if (arguments.containsKey("bookName") != that.arguments.containsKey("bookName")) {

          return false;

      }

      if (getBookName() != null ? !getBookName().equals(that.getBookName()) : that.getBookName() != null) {

          return false;

      }

      if (arguments.containsKey("audioResourceCategoryId") != that.arguments.containsKey("audioResourceCategoryId")) {

          return false;

      }

      if (getAudioResourceCategoryId() != null ? !getAudioResourceCategoryId().equals(that.getAudioResourceCategoryId()) : that.getAudioResourceCategoryId() != null) {

          return false;

      }

      if (arguments.containsKey("albumName") != that.arguments.containsKey("albumName")) {

          return false;

      }

      if (getAlbumName() != null ? !getAlbumName().equals(that.getAlbumName()) : that.getAlbumName() != null) {

          return false;

      }

      if (arguments.containsKey("imageUrl") != that.arguments.containsKey("imageUrl")) {

          return false;

      }

      if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) {

          return false;

      }

      if (arguments.containsKey("totalTime") != that.arguments.containsKey("totalTime")) {

          return false;

      }

      if (getTotalTime() != that.getTotalTime()) {

          return false;

      }

      if (arguments.containsKey("totalTrack") != that.arguments.containsKey("totalTrack")) {

          return false;

      }

      if (getTotalTrack() != that.getTotalTrack()) {

          return false;

      }

      if (arguments.containsKey("isWordBook") != that.arguments.containsKey("isWordBook")) {

          return false;

      }

      if (isWordBook() != that.isWordBook()) {

          return false;

      }

      if (getActionId() != that.getActionId()) {

          return false;

      }

      return true;

    }



    @Override

    public int hashCode() {

      // Folds each value with a multiplier of 31, in the same order as equals. Ints are added
      // directly and the boolean as 1 or 0, and int overflow wraps silently. For example, a
      // totalTime of 120 adds 120 after the running result is multiplied by 31.
      int result = 1;

      result = 31 * result + (getBookId() != null ? getBookId().hashCode() : 0);

      result = 31 * result + (getBookName() != null ? getBookName().hashCode() : 0);

      result = 31 * result + (getAudioResourceCategoryId() != null ? getAudioResourceCategoryId().hashCode() : 0);

      result = 31 * result + (getAlbumName() != null ? getAlbumName().hashCode() : 0);

      result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);

      result = 31 * result + getTotalTime();

      result = 31 * result + getTotalTrack();

      result = 31 * result + (isWordBook() ? 1 : 0);

      result = 31 * result + getActionId();

      return result;

    }



    @Override

    public String toString() {

      // Prints the action id first, then every argument in constructor order, e.g.
      // ...(actionId=<id>){bookId=b1, ..., isWordBook=true}.
      return "ActionPracticeBookDetailFragmentToAudioPlayerFragment(actionId=" + getActionId() + "){"

          + "bookId=" + getBookId()

          + ", bookName=" + getBookName()

          + ", audioResourceCategoryId=" + getAudioResourceCategoryId()

          + ", albumName=" + getAlbumName()

          + ", imageUrl=" + getImageUrl()

          + ", totalTime=" + getTotalTime()

          + ", totalTrack=" + getTotalTrack()

          + ", isWordBook=" + isWordBook()

          + "}";

    }

  }

}
