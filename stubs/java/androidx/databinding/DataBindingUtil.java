// Stand-in for the data binding runtime's DataBindingUtil (androidx.databinding:databinding-runtime,
// which no registry here serves). A data layout's root names its binding class in android:tag (where
// the build tool reads <data class="...">); the binding is made by that class's static bind(View).
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class DataBindingUtil {
  private DataBindingUtil() {}

  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup content = activity.findViewById(android.R.id.content);
    return bind(content.getChildAt(0));
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(layoutId, parent, attachToParent);
    return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view);
  }

  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T bind(View root) {
    try {
      return (T) Class.forName((String) root.getTag()).getMethod("bind", View.class).invoke(null, root);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("no binding class for layout root tag " + root.getTag(), e);
    }
  }
}
