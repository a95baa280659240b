package com.pspdfkit.document.sharing;

import android.graphics.drawable.Drawable;

import com.pspdfkit.internal.Preconditions;

/**
 * Represents a shared target (type of application) that can open the given PDF file.
 */
public class ShareTarget {
  // A name that uniquely identifies a package that can handle an IntentFilter.
  private final String packageName;
  // A human readable package name.
  private final String label;
  // The icon of the application in the sharing menu.
  private final Drawable icon;
  // Whether the application is sending the PDF or opening in another application.
  private final ShareAction shareAction;

  /**
   * All four arguments are required; a null one fails in the constructor rather than later when
   * the target is shown or launched.
   */
  public ShareTarget(String packageName, String label, Drawable icon, ShareAction shareAction) {
    // The cast to Object picks the general overload of the null check for the String arguments.
    Preconditions.requireArgumentNotNull((Object) packageName, "packageName");
    Preconditions.requireArgumentNotNull((Object) label, "label");
    Preconditions.requireArgumentNotNull(icon, "icon");
    Preconditions.requireArgumentNotNull(shareAction, "shareAction");
    // Fields are final and assigned only after every check passes, so a constructed target never
    // holds a null.
    this.packageName = packageName;
    this.label = label;
    this.icon = icon;
    this.shareAction = shareAction;
  }

  /**
   * Gets the application icon.
   */
  public Drawable getIcon() {
    return icon;
  }

  /**
   * Gets the application name.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Gets the package name of the shared application.
   */
  public String getPackageName() {
    return packageName;
  }

  /**
   * Gets the {@link ShareAction}, which represents what action was done
   * after sharing with an application.
   */
  public ShareAction getShareAction() {
    return shareAction;
  }
}
