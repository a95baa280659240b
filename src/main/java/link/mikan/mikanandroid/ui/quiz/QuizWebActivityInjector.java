/*
 * Declares the hook that Hilt_QuizWebActivity calls once to fill QuizWebActivity's fields.
 */
package link.mikan.mikanandroid.ui.quiz;

public interface QuizWebActivityInjector {
  void inject(QuizWebActivity target);
}
