/*
 * Holds a static isEnabled switch; instances carry no state.
 */
package link.prirovex.mikanandroid.ui.terms_of_service;

public final class AgreeTermsOfServiceConfig {
  public AgreeTermsOfServiceConfig() {
  }

  // Always reports enabled.
  public static boolean isEnabled() {
    return true;
  }
}
