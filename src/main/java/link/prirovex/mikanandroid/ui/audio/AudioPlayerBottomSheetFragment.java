/*
 * Gives a bottom-sheet dialog fragment Dagger Hilt member injection. On attach it wraps the host
 * context together with this fragment, then asks the fragment's component for an injector and
 * injects the instance as an AudioSheetFragment. The component comes lazily from
 * componentManager(). getContext() and the layout inflater hand out wrapped contexts, and
 * ViewModels come through Hilt's fragment factory. The wrapper and the injected flag are set once
 * and never reset, so every later attach reuses them.
 */
package link.prirovex.mikanandroid.ui.audio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;

public abstract class AudioPlayerBottomSheetFragment
    extends BottomSheetDialogFragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager generatedComponentManager;

  private final Object componentLock = new Object();

  /**
   * Both onAttach overloads call inject(), so this flag keeps the members from being injected
   * twice.
   */
  private boolean injected = false;

  private ContextWrapper contextWrapper;

  private boolean isHiltContext;

  AudioPlayerBottomSheetFragment() {
    super();
  }

  /**
   * The body runs once per instance: after the first call contextWrapper is non-null, so
   * isHiltContext keeps the value read at that moment.
   */
  private void initializeContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (generatedComponentManager == null) {
      synchronized (componentLock) {
        if (generatedComponentManager == null) {
          generatedComponentManager = createComponentManager();
        }
      }
    }
    return generatedComponentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // Throws ClassCastException if the component lacks BottomSheetFragmentInjector; the instance
      // must really be an AudioSheetFragment for the call below to work.
      BottomSheetFragmentInjector injector = ((BottomSheetFragmentInjector) generatedComponent());
      injector.injectBottomSheetFragment((AudioSheetFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // While detached, return null unless the flag from initializeContext() is set.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    // The flag is only set inside initializeContext() alongside the wrapper, so a detached call
    // that gets past the check returns the wrapper built earlier.
    initializeContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // contextWrapper is never cleared, so attaching this instance to a different activity fails
    // the check with an IllegalStateException.
    ContextWrapper wrapper = contextWrapper;
    // An existing wrapper must belong to the activity being attached to.
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }
}
