package link.prirovex.mikanandroid.ui.book_detail.user_generated;

import J2.y_2;

import link.prirovex.mikanandroid.IdResources;

public class NavArgsProvider {

    /**
     * Directions for the navigation action that carries no arguments.
     */
    public static y_2 createArgs() {
        return new J2.a_2(
                IdResources.userGeneratedBookDetailAction
        );
    }
}
