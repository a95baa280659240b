/*
 * Shared base for the creation and editing inspectors: setShown branches on v(), which isShown
 * also returns, calling t when v() is true and otherwise y plus a gj call tagged
 * "show_annotation_inspector".
 */
package app.inspector.controller;

import android.content.Context;

import com.pspdfkit.internal.gj;
import com.pspdfkit.ui.inspector.a_2;
import com.pspdfkit.ui.inspector.m_2;

import specialmode.AnnotationInspectorHost;

abstract class BaseAnnotationInspector extends a_2 implements AnnotationInspectorHost {

  protected BaseAnnotationInspector(Context context, m_2 settings) {
    super(context, settings);
  }

  @Override public void setShown(boolean shown) {
        if (v()) {
    t(shown);
        } else {
      y(shown);
      gj.c().a("show_annotation_inspector").a();
    }
  }

  public boolean isShown() {
    return v();
  }
}
