package app.inspector.controller;

import android.content.Context;

import annotations.AnnotationManager;

import com.pspdfkit.internal.ao;
import com.pspdfkit.internal.l0_2;
import com.pspdfkit.internal.m0_2;
import com.pspdfkit.ui.inspector.g_2;
import com.pspdfkit.ui.inspector.m_2;
import com.pspdfkit.ui.inspector.n_2;

import java.util.List;

import app.ids2.ViewIds;

import specialmode.AnnotationCreationController;

/**
 * Shows creation settings for the active tool and variant, and refreshes whenever the creation
 * mode changes.
 */
public class AnnotationCreationInspector extends BaseAnnotationInspector implements
    AnnotationCreationInspectorController {

  private final g_2.b_2 inspectorAdapter;

  private AnnotationCreationController creationController;
  private m0_2 variantProvider;

  public AnnotationCreationInspector(Context context, m_2 settings) {
    super(context, settings);

    s().setId(ViewIds.annotationCreationInspector);
    inspectorAdapter = new l0_2(context);
  }

  private final AnnotationManager.AnnotationCreationModeListener creationModeListener = new AnnotationManager.AnnotationCreationModeListener() {
    @Override public void onEnterAnnotationCreationMode(AnnotationCreationController controller) {

    }

    // A change of tool or variant rebuilds the content, and refreshContent hides the inspector
    // when nothing applies.
    @Override public void onChangeAnnotationCreationMode(AnnotationCreationController controller) {
      refreshContent();
    }

    // Leaving creation mode always calls m().
    @Override public void onExitAnnotationCreationMode(AnnotationCreationController controller) {
      m();
    }
  };

  // Updates content of inspector with creation configurations when active annotation tool/variant changes.
  private void refreshContent() {
    // Any missing piece falls back to m() instead of showing partial content.
    if (!isShown() || creationController == null || creationController.getActiveAnnotationTool() == null || creationController.getActiveAnnotationToolVariant() == null || variantProvider == null) {
      m();
      return;
    }

    List<n_2> creationConfigurations = variantProvider.a(creationController.getActiveAnnotationTool(), creationController.getActiveAnnotationToolVariant());

    // An empty configuration list also goes to m(), so the inspector is never shown with nothing
    // in it.
    if (creationConfigurations.isEmpty()) {
      m();
      return;
    }

    // The adapter is set before the configurations are passed to z().
    s().h(inspectorAdapter);
    s().z(creationConfigurations, true);
    s().setTitle(ao.a(creationController.getActiveAnnotationTool()));
  }

  /**
   * True only with both the provider and the controller bound, a non-null active tool, and
   * variantProvider.b agreeing.
   */
  @Override public boolean isApplicable() {
    return variantProvider != null && creationController != null && creationController.getActiveAnnotationTool() != null
        && variantProvider.b(creationController.getActiveAnnotationTool(), creationController.getActiveAnnotationToolVariant());
  }

  // The inspector controller needs to reset to the unbound state, clearing any state from the controller,
  // and unregisters listeners from it.
  @Override public void unbind() {
    // The listener is removed and the controller unbound before the reference is dropped, so the
    // old controller keeps no callback into this inspector.
    if (creationController != null) {
      creationController.getAnnotationManager().removeOnAnnotationCreationModeChangeListener(creationModeListener);
      creationController.unbindAnnotationInspectorController();
      creationController = null;
    }
    // Cleared even when no controller was bound, since the provider is built from a controller.
    variantProvider = null;
    m();
  }

  // Only one creation controller is bound at a time; binding a new one releases the previous one.
  @Override
  public void bind(AnnotationCreationController creationController) {

    // Make sure the inspector is in the unbound state and clear all state related to an earlier controller.
    unbind();

    this.creationController = creationController;
    // The provider is tied to this controller and is rebuilt on every bind.
    variantProvider = new m0_2(creationController);

    // Bind the new creation controller and register listeners.
    creationController.bindAnnotationInspectorController(this);
    creationController.getAnnotationManager().addOnAnnotationCreationModeChangeListener(creationModeListener);

    // Update content from new controller.
    refreshContent();
    // Runs after refreshContent, so the content for the new controller is already set.
    x();
  }

  @Override public void onPreparePropertyInspector(g_2 propertyInspector) {
    super.onPreparePropertyInspector(propertyInspector);

    refreshContent();
  }

  /**
   * True only while a creation controller is bound.
   */
  @Override protected boolean u() {
    return creationController != null;
  }
}
