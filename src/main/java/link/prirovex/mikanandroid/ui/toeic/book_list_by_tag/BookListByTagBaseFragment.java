/*
 * Supplies dependency injection for the question-book-list-by-tag fragment. Each onAttach overload
 * builds a context wrapper around the host context and then runs inject() once. inject() casts the
 * component from a lazily created FragmentComponentManager to BookListByTagFragmentInjector and
 * passes this fragment to it. getContext() and layout inflation both hand out wrappers tied to
 * this fragment. The Activity overload of onAttach also checks that a reattach comes from the same
 * activity.
 */
package link.prirovex.mikanandroid.ui.toeic.book_list_by_tag;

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

public abstract class BookListByTagBaseFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Built on first need and then kept, so later getContext calls return the same wrapper.
   */
  private ContextWrapper componentContext;

  /**
   * True when the get-context fix is reported disabled; getContext then keeps returning the
   * wrapper even after super.getContext() becomes null.
   */
  private boolean hasBaseContext;

  /**
   * Assigned at most once, under componentLock; volatile for readers outside the lock.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Forwards the layout id to Fragment so it inflates that layout as the content view.
   */
  BookListByTagBaseFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  BookListByTagBaseFragment() {
  }

  private void ensureComponentContext() {
    // Only the first call builds the wrapper and reads the flag; later calls reuse both.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      // The inner null check keeps two threads from both creating a manager.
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

  // Runs only once, on the first attach.
  protected void inject() {
    // The flag is set before the injector call, so the second onAttach path does not inject again.
    if (!injected) {
      injected = true;
      ((BookListByTagFragmentInjector) generatedComponent()).inject((QuestionBookListByTagFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Example: after detach super.getContext() is null; if the fix was reported disabled the kept
    // wrapper is still returned, otherwise null.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    // The wrapper is built before injection, so getContext already returns it while members are
    // being injected.
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = componentContext;
    // Reads the wrapper before ensureComponentContext, so an attach to a different activity fails
    // here instead of silently reusing the old wrapper.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a wrapper around it, so views inflated for this fragment get a
    // context tied to its component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
