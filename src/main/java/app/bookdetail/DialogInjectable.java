/*
 * Contract that the component HiltBottomSheetFragment casts to must meet to inject a
 * PracticeQuestionListSheet.
 */
package app.bookdetail;

public interface DialogInjectable {

    void onInject(PracticeQuestionListSheet sheet);

}
