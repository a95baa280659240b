package link.prirovex.mikanandroid;

/**
 * Service-level component root covering the messaging service and the audio service injectors.
 */
public abstract class BaseService implements components.ServiceComponent, generated.GeneratedComponent, link.prirovex.mikanandroid.notification.PrirovexFirebaseMessagingServiceInjector, link.prirovex.mikanandroid.player.service.AudioServiceInjector {
}
