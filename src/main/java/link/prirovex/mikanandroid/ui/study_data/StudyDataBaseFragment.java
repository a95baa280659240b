/*
 * Base fragment that injects a StudyDataFragment from a Hilt fragment component and replaces the
 * fragment's context with a wrapper tied to that component. Attachment drives the flow: both
 * onAttach overloads build the wrapper once from the first host context, then inject once, each
 * guarded by a flag. getContext and onGetLayoutInflater hand out wrapped contexts.
 * getComponentManager lazily creates the single FragmentComponentManager behind
 * generatedComponent().
 */
package link.prirovex.mikanandroid.ui.study_data;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import link.mikan.mikanandroid.ui.study_data.StudyDataFragment;

public abstract class StudyDataBaseFragment extends Fragment implements
        GeneratedComponentManager<Object> {
  // Generated Component holder class
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  protected StudyDataBaseFragment() {}

  /**
   * The layout id is passed to Fragment, which inflates it in the default onCreateView.
   */
  protected StudyDataBaseFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  private ContextWrapper baseContext;

  private boolean hasBaseContext;

  /**
   * This runs once, because later calls see baseContext set and keep the first wrapper.
   * hasBaseContext becomes true when FragmentGetContextFix reports itself disabled, which lets
   * getContext keep returning the wrapper after detach.
   */
  private void initBaseContext() {
    if (baseContext == null) {
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      StudyDataFragmentInjector injector = ((StudyDataFragmentInjector) generatedComponent());
      StudyDataFragment fragment = UnsafeCasts.<StudyDataFragment>unsafeCast(this);
      injector.inject(fragment);
    }
  }

  @Override
  public Context getContext() {
    // Example: after detach, super.getContext() is null. If hasBaseContext is false, null is
    // returned; if it is true, the old wrapper is returned. Before the first attach hasBaseContext
    // is still false, so null comes back.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    initBaseContext();
    return baseContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initBaseContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = baseContext;
    // A wrapper from an earlier attach must belong to this same activity. Reattaching a retained
    // fragment to a new activity makes checkState throw IllegalStateException.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initBaseContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get a context that wraps the fragment, so they can
    // reach its component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
