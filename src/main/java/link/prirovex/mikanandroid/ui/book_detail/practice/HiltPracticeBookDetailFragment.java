/*
 * Wires dependencies into the practice book detail fragment. On attach it wraps the host context,
 * builds a component manager once, and asks that component to inject the fragment. The same
 * wrapped context is returned by getContext and used for layout inflaters and view model
 * factories.
 */
package link.prirovex.mikanandroid.ui.book_detail.practice;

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

public abstract class HiltPracticeBookDetailFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Built on first need from the attached context and then reused; nothing here clears it on
   * detach.
   */
  private ContextWrapper componentContext;

  private boolean contextInjected;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Both onAttach overloads call injectFragment, so this flag makes injection run only once.
   */
  private boolean fragmentInjected = false;

  HiltPracticeBookDetailFragment() {
    super();
  }

  HiltPracticeBookDetailFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
      // Records whether the get-context fix is disabled; getContext uses this to decide whether it
      // may return the wrapper when there is no host context.
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Double-checked locking: once the volatile field is set, the lock is skipped. The second check
   * inside the lock stops two threads that both saw null from each building a manager.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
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

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void injectFragment() {
    if (!fragmentInjected) {
      fragmentInjected = true;
      ((PracticeBookDetailFragmentInjector) generatedComponent()).inject(UnsafeCasts.<PracticeBookDetailFragment>unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null before attach when the flag is false. Once the wrapper exists and the fix is
    // disabled, the cached wrapper is returned even with no host context.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = componentContext;
    // Throws if the fragment was already wrapped for a different activity, which happens when one
    // instance is attached to a new host.
    Preconditions.checkState(wrapperContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    injectFragment();
  }
}
