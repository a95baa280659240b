/*
 * Declares the injection call that BaseQuestionDetailActivity makes on its generated component.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail;

public interface QuestionDetailActivityInjector {

    void injectActivity(QuestionDetailActivity questionDetailActivity);
}
