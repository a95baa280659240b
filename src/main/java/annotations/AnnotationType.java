package annotations;

/** Describes the supported annotation types. */
public enum AnnotationType {

  /**
   * NONE and UNDEFINED come before all concrete types; keep the order if ordinals are used.
   */
  NONE,

  UNDEFINED,

  LINK,
  HIGHLIGHT,
  STRIKEOUT,
  UNDERLINE,
  SQUIGGLY,
  FREETEXT,
  INK,
  SQUARE,
  CIRCLE,
  LINE,
  NOTE,
  STAMP,
  CARET,
  RICHMEDIA,
  SCREEN,
  WIDGET,
  FILE,
  SOUND,
  POLYGON,
  POLYLINE,
  POPUP,
  WATERMARK,
  TRAPNET,
  TYPE3D,

  /**
   * Redaction annotation. Creating one requires a license with the redaction feature.
   */
  REDACT
}
