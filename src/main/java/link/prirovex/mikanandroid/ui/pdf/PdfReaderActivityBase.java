/*
 * Adds Hilt injection to a PdfActivity subclass. Construction registers a context-available
 * listener whose only job is to call inject. inject runs once: it casts the component to
 * PdfReaderActivityComponent and this object to PdfReaderActivity, then hands one to the other.
 * onCreate lets the superclass finish, then pulls the SavedStateHandleHolder from the same lazily
 * built ActivityComponentManager, and onDestroy clears it after the superclass tears down. View
 * models are requested through a factory that puts Hilt's lookup in front of the superclass
 * factory.
 */
package link.prirovex.mikanandroid.ui.pdf;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.pspdfkit.ui.PdfActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class PdfReaderActivityBase extends PdfActivity implements GeneratedComponentManager {

    private volatile ActivityComponentManager componentManager;

    private final Object lock = new Object();

    private SavedStateHandleHolder retainedComponentManager;

    private boolean injected = false;

    PdfReaderActivityBase() {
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
            // Creation extras are supplied only when the holder reports itself invalid; a valid
            // holder keeps what it already has.
            if (retainedComponentManager.isInvalid()) {
                retainedComponentManager.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt-registered view models come from the component, and any other class falls through
        // to the superclass factory passed here.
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
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Called at most once per instance, since getComponentManager calls it only while the field is
     * null under the lock.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            PdfReaderActivityComponent component = (PdfReaderActivityComponent) generatedComponent();
            PdfReaderActivity scopedActivity = (PdfReaderActivity) UnsafeCasts.unsafeCast(this);
            component.injectPdfReaderActivity(scopedActivity);
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
