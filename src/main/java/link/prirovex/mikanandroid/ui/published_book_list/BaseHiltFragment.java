/*
 * Gives a fragment Hilt dependency injection. On attach it wraps the host context in a
 * component-aware wrapper, then asks the generated component to inject the fragment at most once.
 * The component manager is created lazily under a lock, and both generatedComponent and inject go
 * through it. getContext and onGetLayoutInflater hand out wrapped contexts so lookups and inflated
 * views reach the fragment's component, and the default ViewModel factory is replaced with Hilt's.
 * Subclasses must call super in onAttach and inject, and the concrete class must be a
 * PublishedBookListScreenFragment for the cast in inject to succeed.
 */
package link.prirovex.mikanandroid.ui.published_book_list;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import link.mikan.mikanandroid.ui.published_book_list.PublishedBookListScreenFragment;

/**
 * Base class for hilt fragment.
 */
public abstract class BaseHiltFragment extends Fragment implements GeneratedComponentManagerHolder {

    private final Object componentLock = new Object();
    /**
     * volatile lets the unlocked first read in componentManager() see a fully built manager once
     * another thread has published it, and componentLock guards only that creation.
     */
    @Nullable private volatile FragmentComponentManager componentManager;
    /**
     * Stays null until the first attach or getContext call, then is kept, so later calls reuse the
     * same wrapper.
     */
    @Nullable private ContextWrapper componentContext;
    private boolean disableGetContext;
    private boolean injected = false;

    public BaseHiltFragment() {
    }

    public BaseHiltFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * The null guard means the wrapper and the fix flag are both computed once, from the base
     * context present at that first call.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @NonNull
    public final FragmentComponentManager componentManager() {
        // Double-checked creation: the outer test skips the lock on every call after the first,
        // and the inner test stops two racing threads from each building a manager.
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

    @CallSuper
    protected void inject() {
        // The flag is set before the component call, so a second inject from the other onAttach
        // overload or a subclass returns at once and injection happens at most once.
        if (!injected) {
            injected = true;
            ((PublishedBookListFragmentInjector) generatedComponent()).inject((PublishedBookListScreenFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedActivity = componentContext;
        // On a repeat attach the existing wrapper's activity must be this same activity, or
        // checkState throws IllegalStateException with this message. The first attach passes
        // because the wrapper is still null.
        Preconditions.checkState(wrappedActivity == null
                        || FragmentComponentManager.findActivity(wrappedActivity) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        // This must follow the check, because initializeComponentContext would create the wrapper
        // that the check reads as the previous one.
        initializeComponentContext();
        inject();
    }

    @CallSuper
    @Override
    public void onAttach(
            @NonNull Context context) {
        super.onAttach(context);
        // After super.onAttach the base context is non-null, so the wrapper is built from the real
        // host context.
        initializeComponentContext();
        inject();
    }

    @Override
    public Context getContext() {
        // While detached this returns null, matching a plain Fragment, unless the fix flag is
        // disabled. In that case the wrapper built earlier is returned.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext keeps the inflater's settings but gives inflated views a wrapper context
        // tied to this fragment's component.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result,
                this));
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory handles injected ViewModels and delegates to the framework default for
        // the rest.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }
}
