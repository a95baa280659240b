/*
 * Gives a fragment a wrapped context, component access and one-time injection as a MyPageFragment.
 * Both onAttach overloads create the ContextWrapper on first attach and then inject. getContext
 * and the layout inflater hand out that wrapper in place of the plain host context. The
 * FragmentComponentManager is built lazily under componentLock and backs generatedComponent, which
 * injectFragment casts to MyPageFragmentInjector.
 */
package link.prirovex.mikanandroid.ui.mypage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import link.mikan.mikanandroid.ui.mypage.MyPageFragment;

// Injection is triggered from onAttach via injectFragment().
public abstract class MyPageFragmentBase extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager componentManager;

  /**
   * Made once by ensureComponentContext and kept across detach; onAttach(Activity) compares its
   * activity to reject attaching elsewhere.
   */
  private ContextWrapper componentContext;

  /**
   * Taken from FragmentGetContextFix when the wrapper is made; when true, getContext keeps
   * returning the wrapper after the host context is gone.
   */
  private boolean hasHiltContext;

  private final Object componentLock = new Object();

  // Set once the fragment has been injected, so injection runs only once.
  private boolean injected = false;

  // Default constructor for MyPageFragmentBase.
  public MyPageFragmentBase() {
    super();
  }

  // @ContentView constructor for MyPageFragmentBase.
  public MyPageFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // A second attach must come from the same activity as the kept wrapper; otherwise Preconditions.checkState
    // fails with the given message.
    ContextWrapper wrappedContext = componentContext;
    dagger.hilt.internal.Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureComponentContext();
    injectFragment();
  }

  @Override
  public Context getContext() {
    // Before the first attach the wrapper is null and hasHiltContext is false, so this returns
    // null instead of building a wrapper over no context.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    // With an activity host, super.onAttach(context) calls onAttach(Activity), which already
    // injects; the call below then finds injected set and does nothing.
    super.onAttach(context);

    ensureComponentContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning with a wrapper makes views inflated by this fragment see a context tied to its
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The volatile read avoids the lock once set; the locked re-check keeps creation to a single
   * manager.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          this.componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectFragment() {
    // injected is set before the call, so a failing injection is not retried on a later attach; a
    // subclass other than MyPageFragment fails the cast with ClassCastException.
    if (!injected) {
      injected = true;
      ((MyPageFragmentInjector) generatedComponent()).injectMyPageFragment((MyPageFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
