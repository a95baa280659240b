/*
 * Sets up Hilt injection for a bottom sheet that must be a PracticeQuestionListSheet. Either
 * onAttach overload wraps the host context through FragmentComponentManager, then injects once
 * through the generated component cast to DialogInjectable. getContext and the layout inflater
 * both return wrapped contexts, so bindings come from this fragment's component.
 */
package app.bookdetail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;


/**
 * Bottom sheet base that sets up Hilt injection for {@link PracticeQuestionListSheet}.
 */
public abstract class HiltBottomSheetFragment extends BottomSheetDialogFragment
        implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private ContextWrapper componentContext;
    private boolean disableGetContextFix;
    /**
     * volatile, so a manager created by one thread under the lock is seen fully built by the
     * others.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Both onAttach overloads call inject(); this flag makes sure onInject runs at most once.
     */
    private boolean injected = false;

    HiltBottomSheetFragment() {}

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the manager is still null, and the
     * inner check stops two racing threads from each creating one.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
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

    /**
     * unsafeCast does no check of its own, so the interface call receives this fragment as a
     * PracticeQuestionListSheet.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((DialogInjectable) generatedComponent())
                    .onInject(dagger.hilt.internal.UnsafeCasts.<PracticeQuestionListSheet>unsafeCast(this));
        }
    }

    /**
     * After detach super.getContext() is null and this returns null, unless the flag read at first
     * attach disables the fix; then the wrapper from that attach is returned.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * A reattach to a different activity than the one behind the kept wrapper fails this check,
     * because the wrapper and the injection date from the first attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dagger.hilt.internal.Preconditions.checkState(componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
