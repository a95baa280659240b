/*
 * Contract that the component HiltBottomSheetActivityFragment casts to must meet to inject an
 * AnswerSheet.
 */
package app.bookdetail;

public interface SheetInjectable {

    void onInject(AnswerSheet sheet);

}
