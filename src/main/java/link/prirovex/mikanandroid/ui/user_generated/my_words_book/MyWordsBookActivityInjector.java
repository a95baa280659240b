/*
 * Declares the hook through which the component fills a MyWordsBookActivity's members.
 */
package link.prirovex.mikanandroid.ui.user_generated.my_words_book;

public interface MyWordsBookActivityInjector {
  void inject(MyWordsBookActivity activity);
}
