package link.prirovex.mikanandroid;

/** View ids the screens look up by name; written from the built callers (the ranking menu's switch, the e-mail sign-in). */
public final class ViewIds {
  public static final int rankingSwitch = R.id.ranking_switch;
  public static final int emailLoginButton = R.id.email_login_button;
  public static final int alternativeLoginButton = R.id.alternative_login_button;
  public static final int loginContainer = R.id.login_container;
  public static final int credentialsLabel = R.id.credentials_label;
  public static final int emailInput = R.id.email_input;
  public static final int passwordInput = R.id.password_input;

  private ViewIds() {}
}
