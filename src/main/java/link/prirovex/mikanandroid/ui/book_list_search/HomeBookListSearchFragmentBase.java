/*
 * Gives the home book-list search fragment Hilt-style dependency injection through a
 * FragmentComponentManager that is created lazily under a lock. On attach it wraps the host
 * context once, then injects once by casting the generated component to
 * BookListSearchFragmentInjector and passing itself as a HomeBookListSearchFragment. getContext
 * and the layout inflater hand out contexts wrapped for the fragment, and Hilt's fragment factory
 * wraps the default ViewModel factory. Attaching again to a different activity fails a state
 * check.
 */
package link.prirovex.mikanandroid.ui.book_list_search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import link.mikan.mikanandroid.ui.book_list_search.HomeBookListSearchFragment;

public abstract class HomeBookListSearchFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created by the first initContext call and then kept; getContext returns it, and the
     * onAttach(Activity) check reads it.
     */
    private ContextWrapper contextWrapper;
    // true when Hilt's getContext fix is disabled
    private boolean contextInitialized;
    /**
     * volatile so that the unlocked first read in getComponentManager cannot see a half-built
     * manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Never reset, so a fragment that attaches again is not injected twice.
     */
    private boolean injectionDone = false;

    /**
     * The null test makes this idempotent. It needs super.getContext(), so both onAttach overloads
     * call it only after super.onAttach.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public HomeBookListSearchFragmentBase() {
        super();
    }

    public HomeBookListSearchFragmentBase(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @NonNull
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the unlocked test skips the lock once the manager exists, and
        // the second test inside the lock stops two threads from both creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @NonNull
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!injectionDone) {
            // The flag is set before the injector call, so if injection throws, it is not
            // attempted again on a later attach.
            injectionDone = true;
            ((BookListSearchFragmentInjector) generatedComponent()).injectBookListSearchFragment((HomeBookListSearchFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public Context getContext() {
        // Returns null before attach. With the getContext fix disabled, contextInitialized stays
        // true after the first attach, so the wrapper is still returned after super.getContext()
        // becomes null.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @CallSuper
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Wrapping must come before injection, so the component sees this fragment's context.
        initContext();
        injectOnce();
    }

    @SuppressWarnings("deprecation")
    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // On the first attach the wrapper is null and the check passes. Otherwise the wrapper's
        // activity must be the one now passed in, or the check fails with the given message.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        initContext();
        injectOnce();
    }

    @CallSuper
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context tied to this fragment's component, rather than the plain
        // inflater context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
