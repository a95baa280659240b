/*
 * Wires Hilt dependency injection into an AppCompatActivity through Hilt's component managers. The
 * constructor registers a context listener that calls inject once the activity's context exists.
 * inject casts the lazily created component to OnboardSearchActivityComponent and hands it this
 * activity cast to OnboardSearchActivity. In onCreate, after the superclass runs, the saved-state
 * holder is fetched from the same component manager, and onDestroy clears it. The ViewModel
 * factory is wrapped so Hilt-backed view models come from the component.
 */
package link.prirovex.mikanandroid.ui.onboarding.compose.search;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class OnboardSearchActivityBase extends AppCompatActivity implements GeneratedComponentManager {

    /**
     * Created at most once by getComponentManager; it is volatile so a thread that sees it
     * non-null also sees it fully built.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object lock = new Object();

    /**
     * Stays null when the application is not a GeneratedComponentManager, which lets onDestroy
     * skip clearing.
     */
    private SavedStateHandleHolder retainedComponentManager;

    /**
     * Guards inject so the component injects this activity only on the first call.
     */
    private boolean injected = false;

    OnboardSearchActivityBase() {
        super();
        addContextListener();
    }

    private void addContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void initRetainedComponent() {
        if (getApplication() instanceof GeneratedComponentManager) {
            retainedComponentManager = getComponentManager().getSavedStateHandleHolder();
            if (retainedComponentManager.isInvalid()) {
                retainedComponentManager.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRetainedComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (retainedComponentManager != null) {
            retainedComponentManager.clear();
        }
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            // Rechecked under the lock because another thread may have created the manager while
            // this one waited.
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            OnboardSearchActivityComponent component = (OnboardSearchActivityComponent) generatedComponent();
            OnboardSearchActivity scopedActivity = (OnboardSearchActivity) UnsafeCasts.unsafeCast(this);
            component.injectOnboardSearchActivity(scopedActivity);
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
