/*
 * Adds Hilt injection to a Fragment that must be a PersonalizeFragment at runtime. Either onAttach
 * overload builds a context wrapper around the host context and calls inject. inject runs once and
 * passes this fragment to the PersonalizeFragmentComponent obtained from the lazily created
 * FragmentComponentManager. getContext hands out that wrapper rather than the raw host context,
 * and onGetLayoutInflater clones the parent inflater with a wrapper tied to this fragment. The
 * ViewModel factory is wrapped so Hilt view models come from the component.
 */
package link.prirovex.mikanandroid.ui.personalize;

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

public abstract class PersonalizeFragmentBase extends Fragment implements GeneratedComponentManager {

    private ContextWrapper componentContext;

    private volatile FragmentComponentManager componentManager;

    private final Object lock = new Object();

    private boolean injected = false;

    /**
     * Read from FragmentGetContextFix when the wrapper is first built; while it is false,
     * getContext returns null once the host context is gone.
     */
    private boolean contextReady;

    PersonalizeFragmentBase() {
        super();
    }

    PersonalizeFragmentBase(
            int contentLayoutId
    ) {
        // Passes the layout id to Fragment, which inflates it as the fragment's view.
        super(contentLayoutId);
    }

    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            PersonalizeFragmentComponent component = ((PersonalizeFragmentComponent) this.generatedComponent());
            PersonalizeFragment scopedFragment = (PersonalizeFragment) UnsafeCasts.unsafeCast(this);
            component.injectPersonalizeFragment(scopedFragment);
        }
    }

    @Override
    public Context getContext() {
        // Example: before attach or after detach, super.getContext() is null. If
        // FragmentGetContextFix reported not disabled, contextReady is false and null comes back;
        // otherwise the wrapper built earlier keeps being returned.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        } else {
            ensureComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
        return parentInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On first attach, Fragment.onAttach(Context) calls this overload while componentContext
        // is still null, so the check passes. A fragment reattached to a different activity fails
        // it and throws IllegalStateException.
        Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentContext();
        this.inject();
    }
}
