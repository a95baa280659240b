/*
 * Supplies a fragment base that builds an injection component on demand, wraps the host context so
 * lookups can reach that component, and injects the concrete WordBookDetailFragment when it is
 * first attached. The component manager is created lazily under a lock. Each onAttach variant
 * wraps the context and then calls injectOnce. getContext and onGetLayoutInflater then hand out
 * the wrapped context instead of the raw one. View models get their default factory through Hilt's
 * DefaultViewModelFactories.
 */
package link.prirovex.mikanandroid.ui.book_detail.word;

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

public abstract class HiltWordBookDetailFragment extends Fragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;

    private boolean contextReady;
    /**
     * Volatile so that the double-checked locking in componentManager() shows other threads a
     * fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock;
    private boolean injected;

    HiltWordBookDetailFragment() {
        componentManager = null;
        componentLock = new Object();
        injected = false;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final FragmentComponentManager componentManager() {
        // The unlocked read skips the lock once the manager is set. The second check inside the
        // lock stops two racing threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void injectOnce() {
        if (injected) {
            return;
        }

        // The flag is set before injecting, so any later attach returns early.
        // generatedComponent() must implement WordBookDetailFragmentInjector, or the cast throws.
        injected = true;
        ((WordBookDetailFragmentInjector) generatedComponent()).injectFragment(UnsafeCasts.<WordBookDetailFragment>unsafeCast(this));
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Records whether the get-context fix is disabled for this context. getContext reads
            // this value to decide whether to return null when there is no host.
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null only when there is no host context and contextReady is false. With
        // contextReady true, the cached wrapper keeps being returned even after detach.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper extractedContextWrapper = contextWrapper;
        // A wrapper kept from an earlier attach must belong to this same activity. Reattaching to
        // a different activity fails the state check with this message.
        Preconditions.checkState(extractedContextWrapper == null || FragmentComponentManager.findActivity(extractedContextWrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");

        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto a wrapper that knows this fragment's component, so views it
        // inflates can resolve injections.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Does the same setup as the no-argument constructor, but also passes the layout id on to
     * Fragment.
     */
    HiltWordBookDetailFragment(int contentLayoutId) {
        super(contentLayoutId);
        componentManager = null;
        componentLock = new Object();
        injected = false;
    }
}
