/*
 * Supplies Hilt injection for an AppCompatActivity that must be a PersonalizeToeicTestActivity at
 * runtime. A listener added in the constructor calls inject when the context becomes available.
 * inject asks the lazily created ActivityComponentManager for its component, casts it to
 * PersonalizeToeicTestActivityComponent and injects the activity. The same manager provides the
 * SavedStateHandleHolder that onCreate prepares after the superclass call and onDestroy clears.
 * getDefaultViewModelProviderFactory wraps the superclass factory so injected view models can be
 * built.
 */
package link.prirovex.mikanandroid.ui.personalize.toeic;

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

public abstract class PersonalizeToeicTestActivityBase extends AppCompatActivity implements GeneratedComponentManager {

    private volatile ActivityComponentManager componentManager;

    private final Object lock = new Object();

    private SavedStateHandleHolder retainedComponentManager;

    private boolean injected = false;

    PersonalizeToeicTestActivityBase() {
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
        // Without a GeneratedComponentManager application the holder is never fetched, so it stays
        // null and onDestroy does nothing extra.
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
        // The superclass runs first, so the holder is cleared only after the activity's own
        // destruction work has finished.
        super.onDestroy();
        if (retainedComponentManager != null) {
            retainedComponentManager.clear();
        }
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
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
            // Set before injecting, so a re-entrant or repeated call to inject returns without a
            // second injection.
            injected = true;
            PersonalizeToeicTestActivityComponent component = (PersonalizeToeicTestActivityComponent) generatedComponent();
            PersonalizeToeicTestActivity scopedActivity = (PersonalizeToeicTestActivity) UnsafeCasts.unsafeCast(this);
            component.injectPersonalizeToeicTestActivity(scopedActivity);
        }
    }

    @Override
    public final Object generatedComponent() {
        // Each call shares the single manager that getComponentManager creates, so inject and
        // initRetainedComponent use the same component source.
        return getComponentManager().generatedComponent();
    }
}
