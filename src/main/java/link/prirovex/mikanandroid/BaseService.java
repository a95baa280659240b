/*
 * Marks the service-level Hilt component as generated; declares no members.
 */
package link.prirovex.mikanandroid;

public abstract class BaseService implements dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {
}
