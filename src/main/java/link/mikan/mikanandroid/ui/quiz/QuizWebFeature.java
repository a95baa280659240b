/*
 * Offers a static switch whose isEnabled always returns true.
 */
package link.mikan.mikanandroid.ui.quiz;

public final class QuizWebFeature {
  public static boolean isEnabled() {
    return true;
  }
}
