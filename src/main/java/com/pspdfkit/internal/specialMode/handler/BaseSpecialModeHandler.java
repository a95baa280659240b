/*
 * Holds the context, mode controller and edit history shared by special-mode handlers; subclasses
 * add undoable edits to the history and leave their mode through exitActiveMode.
 */
package com.pspdfkit.internal.specialMode.handler;

import android.content.Context;

import com.pspdfkit.internal.EditHistory;
import com.pspdfkit.internal.ModeController;

public abstract class BaseSpecialModeHandler {
    protected ModeController modeController;
    protected Context context;
    protected EditHistory host;

    /**
     * Package-private, so only handlers in this package can extend it.
     */
    BaseSpecialModeHandler(final Context context, final ModeController controller, final EditHistory host) {
        this.context = context;
        modeController = controller;
        this.host = host;
    }

    public final EditHistory getHost() {
        return this.host;
    }

    /**
     * Hands off to the mode controller, whichever mode is active.
     */
    public final void exitActiveMode() {
        modeController.exitCurrentlyActiveMode();
    }
}
