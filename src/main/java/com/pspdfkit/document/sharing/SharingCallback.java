/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.pspdfkit.document.sharing;

public interface SharingCallback {
}
