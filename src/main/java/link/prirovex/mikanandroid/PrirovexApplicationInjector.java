/*
 * Declares the single member-injection method for PrirovexApplication, which BaseAppComponent
 * implements.
 */
package link.prirovex.mikanandroid;

import link.mikan.mikanandroid.PrirovexApplication;

public interface PrirovexApplicationInjector {
  void inject(PrirovexApplication prirovexApplication);
}
