/*
 * Declares the injection call that BaseUserGeneratedFragment makes on its generated component.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated;

public interface UserGeneratedDetailInjector {

    void injectFragment(UserGeneratedBookDetailFragment userGeneratedBookDetailFragment);
}
