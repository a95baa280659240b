package com.pspdfkit.document.sharing;

/**
 * Represents what action was done after sharing with an application.
 */
public enum ShareAction {
    /** The user sent the PDF to the shared target application. */
    SEND,
    /** The user opened the PDF in the shared target application. */
    VIEW
}
