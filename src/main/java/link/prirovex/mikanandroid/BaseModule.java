package link.prirovex.mikanandroid;

/**
 * View-model-scope component root exposing the view model factories entry point.
 */
public abstract class BaseModule implements components.ViewModelComponent, lifecycle.ViewModelFactory.ViewModelFactoriesEntryPoint, generated.GeneratedComponent {
}
