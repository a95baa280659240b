/*
 * Stores the given adapter directly in the fragment's questionBookListByTagAdapter field,
 * replacing any earlier value.
 */
package link.prirovex.mikanandroid.ui.toeic.book_list_by_tag;

public final class BookListByTagFragmentHelper {
  public static void assignQuestionBookListByTagAdapter(
      QuestionBookListByTagFragment instance,
      QuestionBookListByTagAdapter questionBookListByTagAdapter) {
    instance.questionBookListByTagAdapter = questionBookListByTagAdapter;
  }
}
