/*
 * Provides the dependency-injection plumbing that UserGeneratedBookDetailFragment builds on, as an
 * abstract Fragment base. Each onAttach overload builds the context wrapper once through
 * ensureContext and then calls inject. inject asks the lazily built FragmentComponentManager's
 * component to inject the fragment, at most once. getContext and onGetLayoutInflater hand out
 * contexts wrapped by FragmentComponentManager, and getDefaultViewModelProviderFactory routes
 * view-model creation through the same component. The wrapper, the injected flag and the manager
 * are per-instance state shared by these methods.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated;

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

public abstract class BaseUserGeneratedFragment extends Fragment implements GeneratedComponentManager<Object> {

    /**
     * Created once by ensureContext and kept afterwards; onAttach compares its activity with each
     * new host to reject attachment to a different activity.
     */
    private ContextWrapper contextWrapper;
    /**
     * Holds the result of FragmentGetContextFix.isFragmentGetContextFixDisabled; when true,
     * getContext keeps returning the wrapper even once the base context is null.
     */
    private boolean contextAvailable;
    /**
     * Built at most once through double-checked locking in getComponentManager; volatile so the
     * unlocked read sees a finished object.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Both onAttach overloads call inject, so this flag keeps injectFragment to a single call.
     */
    private boolean injected = false;

    BaseUserGeneratedFragment() {
    }

    BaseUserGeneratedFragment(int layout) {
        super(layout);
    }

    /**
     * Lazily wraps the fragment's context for Hilt.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            // Both values are fixed on the first call; later calls keep the original wrapper even
            // if super.getContext has since changed.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Fails when an earlier wrapper exists and its activity differs from the new host. For
        // example, a fragment attached to activity A and later to activity B stops here.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        // Runs after the check so the check sees the wrapper from any earlier attach, not one
        // built for this host.
        ensureContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Returns null only when the base context is null and the flag is false. For example,
        // after detach with the flag false, callers get null rather than the old wrapper.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((UserGeneratedDetailInjector) generatedComponent()).injectFragment(UnsafeCasts.<UserGeneratedBookDetailFragment>unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // In androidx Fragment, onAttach(Context) calls onAttach(Activity) when the host is an
        // activity, so the override above usually runs first and the next two calls find their
        // work done.
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater carries a wrapper built from this fragment, so the views it inflates
        // get a context tied to the fragment instead of the bare host.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns the FragmentComponentManager for this Fragment.
     */
    public final FragmentComponentManager getComponentManager() {
        // The unlocked check serves repeat calls; the locked recheck keeps concurrent first calls
        // from creating two managers.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a new component manager
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed as the delegate, and view models for this fragment are
        // obtained through its component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
