package link.prirovex.mikanandroid.ui.debug;

/**
 * Implemented by the generated component to fill this activity's injected fields.
 */
public interface DebugActivityInjector {
  void injectDebugActivity(DebugActivity debugActivity);
}
