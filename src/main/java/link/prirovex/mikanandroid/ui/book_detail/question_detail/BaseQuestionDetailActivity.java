/*
 * Supplies the dependency-injection plumbing that QuestionDetailActivity builds on, as an abstract
 * AppCompatActivity base. The constructor registers a context-available listener, and
 * ComponentActivity dispatches it from its own onCreate, so inject runs inside super.onCreate.
 * getComponentManager lazily builds one ActivityComponentManager, which backs both
 * generatedComponent and the saved state holder lookup. onCreate then hands view-model creation
 * extras to that holder, and onDestroy clears it.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class BaseQuestionDetailActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Built at most once by getComponentManager; volatile so a thread that skips the lock still
     * sees a fully constructed manager.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Makes inject a no-op after its first run, so injectActivity is called at most once per
     * activity instance.
     */
    private boolean injected = false;

    /**
     * Assigned only in injectIfNecessary, and only when the application is a
     * GeneratedComponentManager; otherwise it stays null, which is why onDestroy checks it.
     */
    private SavedStateHandleHolder lifecycleManager;

    /**
     * Creates a BaseQuestionDetailActivity.
     */
    BaseQuestionDetailActivity() {
        // Registered in the constructor so the listener exists before the context becomes
        // available; registering after that dispatch would leave the activity uninjected.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Returns the ActivityComponentManager for this Activity.
     */
    public final ActivityComponentManager getComponentManager() {
        // The unlocked first check keeps repeat calls cheap; the second check inside the lock
        // stops two racing threads from each creating a manager.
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
     * Hilt inject entry point.
     */
    protected void inject() {
        if (!injected) {
            // The flag is set before the call, so a re-entrant inject during injection returns at
            // once instead of injecting twice.
            injected = true;
            ((QuestionDetailActivityInjector) generatedComponent()).injectActivity(dagger.hilt.internal.UnsafeCasts.<QuestionDetailActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models are obtained through a factory tied to this activity's component, with the
        // superclass factory passed in as its delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, by which point the context-available listener has already
        // called inject.
        injectIfNecessary();
    }

    // Hands the creation extras to the saved state holder when it still needs them.
    private void injectIfNecessary() {
        // When the application is not a GeneratedComponentManager, this whole step is skipped and
        // lifecycleManager remains null.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleManager = getComponentManager().getSavedStateHandleHolder();
            if (lifecycleManager.isInvalid()) {
                lifecycleManager.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when injectIfNecessary skipped the holder, so clear runs only on a holder fetched
        // in onCreate.
        if (lifecycleManager != null) {
            lifecycleManager.clear();
        }
    }
}
