/*
 * Callback interface for observers of a contextual toolbar. They are told when it is shown, hidden
 * or dismissed, and when it moves, with both the old and the new position.
 */
package com.pspdfkit.ui.toolbar;

import androidx.annotation.NonNull;

public interface ContextualToolbarListener {

  void onContextualToolbarShown(@NonNull ContextualToolbar contextualToolbar);

  void onContextualToolbarHidden();

  void onContextualToolbarDismissed();

  void onContextualToolbarPositionChanged(ContextualToolbar contextualToolbar,
      ToolbarCoordinatorLayout.LayoutParams.Position previousPosition,
      ToolbarCoordinatorLayout.LayoutParams.Position newPosition);
}
