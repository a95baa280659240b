package app.inspector.controller;

import android.os.Bundle;

import specialmode.AnnotationEditingController;
import specialmode.AnnotationInspectorHost;

/**
 * Contract for an inspector attached to one editing controller at a time, with state save and
 * restore.
 */
public interface AnnotationEditingInspectorController extends AnnotationInspectorHost {
    void unbind();
    void bind(AnnotationEditingController editingController);
    /** Called to restore inspector state. */
    void onRestoreInstanceState(Bundle savedState);
    /** Called to save inspector state. */
    void onSaveInstanceState(Bundle outState);
}
