package link.prirovex.mikanandroid;

/**
 * Retained-scope component root; it only combines interfaces and declares no members.
 */
public abstract class BaseComponent implements components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.b_2.d_2, generated.GeneratedComponent {
}
