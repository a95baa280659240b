/*
 * Contract the activity component must implement so LoginBaseActivity can inject a LoginActivity.
 */
package link.prirovex.mikanandroid.ui.login;

import link.mikan.mikanandroid.ui.login.LoginActivity;

public interface LoginInjector {
    void injectActivity(LoginActivity loginActivity);
}
