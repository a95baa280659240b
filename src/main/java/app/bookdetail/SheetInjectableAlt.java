/*
 * Contract that the component BaseDialogFragment casts to must meet to inject a
 * UserGeneratedQuestionListDialog.
 */
package app.bookdetail;

public interface SheetInjectableAlt {

    void onInject(
            UserGeneratedQuestionListDialog sheet
    );

}
