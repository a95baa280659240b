/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.pspdfkit.document.sharing;

public final class SharingUtils {

}
