/*
 * Gives a fragment Hilt-style dependency injection through a FragmentComponentManager that is
 * created lazily under a lock. When the fragment attaches, it first wraps the host context once
 * and then injects the fragment once, by casting the generated component to
 * BookListByTagEntryPoint. getContext and the layout inflater both hand out contexts wrapped for
 * this fragment, and Hilt's fragment factory wraps the default ViewModel factory. Attaching again
 * to a different activity fails a state check instead of reusing the old wrapper.
 */
package link.prirovex.mikanandroid.ui.book_list_by_tag;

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

public abstract class BookListByTagFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * volatile so that the double-checked read in getComponentManager sees a fully built manager
     * without taking the lock.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set once and never reset, so attaching the fragment again does not inject it a second time.
     */
    private boolean injectionDone = false;
    // true when Hilt's getContext fix is disabled
    private boolean contextInitialized;
    private ContextWrapper contextWrapper;

    /**
     * Does work only while contextWrapper is null, so the first call fixes both fields. It runs
     * after super.onAttach, so the base context it wraps exists by then.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    BookListByTagFragmentBase() {
        super();
    }

    BookListByTagFragmentBase(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @NonNull
    public final FragmentComponentManager getComponentManager() {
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
            // The flag is set before the call, so if injection throws, a later attach does not
            // retry it.
            injectionDone = true;
            ((BookListByTagEntryPoint) generatedComponent()).injectBookListByTagFragment((BookListByTagFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public Context getContext() {
        // Before attach, super.getContext() is null and contextInitialized is false, so this
        // returns null. Once the wrapper exists with the getContext fix disabled, the wrapper is
        // still returned after super.getContext() becomes null.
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
        initContext();
        injectOnce();
    }

    @SuppressWarnings("deprecation")
    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // On the first attach the wrapper is null and the check passes. On a later attach, the
        // activity found behind the existing wrapper must be the same activity.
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
        // The cloned inflater carries a component-aware context, so views this fragment inflates
        // see that context rather than the plain one.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
