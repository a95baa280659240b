/*
 * Final class with no members; it declares nothing that runs.
 */
package link.mikan.mikanandroid.notification;

public final class NotificationModule {
}
