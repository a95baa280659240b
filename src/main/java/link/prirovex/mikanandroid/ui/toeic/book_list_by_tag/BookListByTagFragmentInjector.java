/*
 * Declares the hook through which the component fills a QuestionBookListByTagFragment's members.
 */
package link.prirovex.mikanandroid.ui.toeic.book_list_by_tag;

public interface BookListByTagFragmentInjector {
  void inject(QuestionBookListByTagFragment fragment);
}
