package app.inspector.controller;

import android.content.Context;

import annotations.AnnotationManager;

import com.pspdfkit.internal.ao;
import com.pspdfkit.internal.q0_2;
import com.pspdfkit.ui.inspector.g_2;
import com.pspdfkit.ui.inspector.m_2;

import java.util.ArrayList;

import app.ids2.ViewIds;

import specialmode.AnnotationEditingController;
import specialmode.AnnotationTool;

/**
 * Shows editing settings for the currently selected annotation, and refreshes whenever the editing
 * mode changes.
 */
public class AnnotationEditingInspector extends BaseAnnotationInspector implements
    AnnotationEditingInspectorController {

  private q0_2 editingAdapter;
  private AnnotationEditingController editingController;

  public AnnotationEditingInspector(Context context, m_2 settings) {
    super(context, settings);

    s().setId(ViewIds.annotationEditingInspector);
    // Touching outside the inspector cancels it.
    s().setCancelOnTouchOutside(true);
  }

  private final AnnotationManager.AnnotationEditingModeListener editingModeListener = new AnnotationManager.AnnotationEditingModeListener() {
    @Override public void onEnterAnnotationEditingMode(AnnotationEditingController controller) {

    }

    @Override public void onChangeAnnotationEditingMode(AnnotationEditingController controller) {
      refreshContent();
    }

    @Override public void onExitAnnotationEditingMode(AnnotationEditingController controller) {
      m();
    }
  };

  // Updates content of inspector with editing configurations when currently selected annotation changes.
  private void refreshContent() {
    // Need to make sure that editing controller and editing adapter are valid
    // also annotation that trigger inspector is not null.
    if (!isShown() || editingController == null || editingController.getCurrentlySelectedAnnotation() == null || editingAdapter == null) {
      m();
      return;
    }
    // y() is called before the list is rebuilt.
    s().y();
    ArrayList editingConfigurations = editingAdapter.b(editingController.getCurrentlySelectedAnnotation());

    // With no configurations for the selection, m() is called instead of showing an empty
    // inspector.
    if (editingConfigurations.isEmpty()) {
      m();
      return;
    }

    s().z(editingConfigurations, false);
    // The title is taken from the tool that ao.b maps the selected annotation to.
    s().setTitle(ao.a((AnnotationTool) ao.b(editingController.getCurrentlySelectedAnnotation()).a));
  }

  @Override
  public void unbind() {
    // The inspector controller needs to reset to the unbound state, clearing any state from the controller,
    // and unregisters listeners from it.
    if (editingController != null) {
      // The listener is removed before the controller is released. editingAdapter is not cleared
      // here, so it keeps its value until the next bind.
      editingController.getAnnotationManager().removeOnAnnotationEditingModeChangeListener(editingModeListener);
      editingController.unbindAnnotationInspectorController();
      editingController = null;
    }
    m();
  }

  @Override public void bind(AnnotationEditingController editingController) {

    // Make sure the inspector is in the unbound state and clear all state related to an earlier controller.
    unbind();
    // unbind has already released any earlier controller, so only one is ever bound at a time.
    this.editingController = editingController;
    this.editingAdapter = new q0_2(editingController);

    // Bind the new editing controller and register listeners.
    editingController.bindAnnotationInspectorController(this);
    editingController.getAnnotationManager().addOnAnnotationEditingModeChangeListener(editingModeListener);

    // Update content from new controller.
    refreshContent();
    x();
  }

  @Override public boolean isApplicable() {
    return editingAdapter != null && editingController != null && editingController.getCurrentlySelectedAnnotation() != null && editingAdapter.c(editingController.getCurrentlySelectedAnnotation());
  }

  @Override public void onPreparePropertyInspector(g_2 propertyInspector) {
    super.onPreparePropertyInspector(propertyInspector);

    refreshContent();
  }

  /**
   * True only while an editing controller is bound.
   */
  @Override protected boolean u() {
    return editingController != null;
  }

}
