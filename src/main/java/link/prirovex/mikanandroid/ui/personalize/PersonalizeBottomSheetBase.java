/*
 * Gives a BottomSheetDialogFragment Hilt injection. Attaching through either onAttach overload
 * wraps the host context once. It then injects through the PersonalizeBottomSheetComponent taken
 * from a lazily built FragmentComponentManager, guarded so injection happens only the first time.
 * getContext returns the wrapper instead of the plain host context, and onGetLayoutInflater
 * returns a clone of the parent inflater bound to a wrapper tied to this sheet.
 * getDefaultViewModelProviderFactory routes view-model creation through Hilt first.
 */
package link.prirovex.mikanandroid.ui.personalize;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class PersonalizeBottomSheetBase extends BottomSheetDialogFragment implements GeneratedComponentManager {

    /**
     * Built once by ensureComponentContext and never reset; getContext returns it whenever a
     * context is available.
     */
    private ContextWrapper componentContext;

    private volatile FragmentComponentManager componentManager;

    private final Object lock = new Object();

    private boolean injected = false;

    private boolean contextReady;

    /**
     * Package-private, so only a class in this package can extend the sheet.
     */
    PersonalizeBottomSheetBase() {
        super();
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
            // The component object must implement PersonalizeBottomSheetComponent, otherwise this
            // cast throws ClassCastException.
            PersonalizeBottomSheetComponent component = ((PersonalizeBottomSheetComponent) this.generatedComponent());
            // The injected type is PersonalizeBottomSheetDialog, so this base must be extended by that class or the
            // cast fails.
            PersonalizeBottomSheetDialog scopedBottomSheet = (PersonalizeBottomSheetDialog) UnsafeCasts.unsafeCast(this);
            component.injectPersonalizeBottomSheet(scopedBottomSheet);
        }
    }

    @Override
    public Context getContext() {
        // Before attach, contextReady is still false, so a null host context yields null instead
        // of a wrapper built around null.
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
        // When a host activity exists, Fragment.onAttach(Context) has already called the Activity
        // overload, so both this ensure call and inject usually find their work done.
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get a context that knows this fragment, so they can reach its
        // component rather than only the activity's.
        return parentInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentContext();
        this.inject();
    }
}
