package link.prirovex.mikanandroid.ui.terms_of_service;

/**
 * Implemented by the generated component that fills the activity's injected members.
 */
public interface AgreeTermsOfServiceActivityInjector {
  void inject(AgreeTermsOfServiceActivity activity);
}
