package link.prirovex.mikanandroid.ui.book_detail.user_generated;

import androidx.navigation.NavDirections;

import link.prirovex.mikanandroid.IdResources;

public class NavArgsProvider {

    /**
     * Directions for the navigation action that carries no arguments.
     */
    public static NavDirections createArgs() {
        return new androidx.navigation.ActionOnlyNavDirections(
                IdResources.userGeneratedBookDetailAction
        );
    }
}
