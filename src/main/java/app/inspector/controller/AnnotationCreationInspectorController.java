package app.inspector.controller;

import android.os.Bundle;

import specialmode.AnnotationCreationController;
import specialmode.AnnotationInspectorHost;

/**
 * Contract for an inspector attached to one creation controller at a time, with state save and
 * restore.
 */
public interface AnnotationCreationInspectorController extends AnnotationInspectorHost {
    void unbind();
    void bind(AnnotationCreationController creationController);
    /** Called to restore inspector state. */
    void onRestoreInstanceState(Bundle savedState);
    /** Called to save inspector state. */
    void onSaveInstanceState(Bundle outState);
}
