package link.prirovex.mikanandroid.ui.book_detail.word;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.T_2;

import dagger.hilt.android.internal.managers.g_2;

import ma.b_2;
import ma.c_2;
import ma.d_2;

/**
 * Base class that sets up the component, wraps the context and runs injection for
 * WordBookDetailFragment.
 */
public abstract class HiltWordBookDetailFragment extends Fragment implements b_2 {
    private ContextWrapper contextWrapper;

    private boolean contextReady;
    /**
     * volatile, so the double-checked lazy creation in componentManager publishes a fully built
     * object to other threads.
     */
    private volatile g_2 componentManager;

    private final Object componentLock;
    private boolean injected;

    HiltWordBookDetailFragment() {
        componentManager = null;
        componentLock = new Object();
        injected = false;
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    public final g_2 componentManager() {
        // The second null check inside the lock ensures that threads racing here create only one
        // manager.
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
     * Guards against injecting twice, because both onAttach overloads call this method.
     */
    protected void injectOnce() {
        if (injected) {
            return;
        }

        // The flag is set before injecting. If injection throws, it is not tried again.
        injected = true;
        ((WordBookDetailFragmentInjector) y()).injectFragment((WordBookDetailFragment) d_2.a(this));
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            // The wrapper is built once, from the first context the fragment sees.
            contextWrapper = g_2.b(super.getContext(), this);
            contextReady = ga.a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach, unless contextReady was set when the wrapper was built.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public T_2.b_2 getDefaultViewModelProviderFactory() {
        return ja.a_2.b(this, super.getDefaultViewModelProviderFactory());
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
        // A second attach is allowed only to the same activity. A different one fails the check
        // with the given message.
        c_2.d(extractedContextWrapper == null || g_2.d(extractedContextWrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");

        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Layout inflation uses the wrapped context, so inflated views see the fragment's
        // component.
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    @Override
    public final Object y() {
        return componentManager().y();
    }

    /**
     * Same setup as the no-argument constructor, with a content layout passed to Fragment.
     */
    HiltWordBookDetailFragment(int contentLayoutId) {
        super(contentLayoutId);
        componentManager = null;
        componentLock = new Object();
        injected = false;
    }
}
