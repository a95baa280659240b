/*
 * IxsanexBaseActivity casts its generated component to this to inject IxsanexActivity.
 */
package link.prirovex.mikanandroid.ui.ixsanex;

public interface IxsanexActivityInjector {
  void injectIxsanexActivity(IxsanexActivity ixsanexActivity);
}
