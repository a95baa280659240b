package link.prirovex.mikanandroid.ui.login;

/**
 * The login base activity casts its generated component to this type.
 */
public interface LoginInjector {
    void injectActivity(LoginActivity loginActivity);
}
