/*
 * Holds one public static int that is not final.
 */
package resources;

public final class ResourceIds {
  public static int dialogLayoutId = 2131363290;
}
