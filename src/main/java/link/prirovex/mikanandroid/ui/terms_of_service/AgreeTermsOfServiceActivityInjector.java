/*
 * Declares the single method through which the component fills the members of the terms-of-service
 * agreement activity.
 */
package link.prirovex.mikanandroid.ui.terms_of_service;

import link.mikan.mikanandroid.ui.terms_of_service.AgreeTermsOfServiceActivity;

public interface AgreeTermsOfServiceActivityInjector {
  void inject(AgreeTermsOfServiceActivity activity);
}
