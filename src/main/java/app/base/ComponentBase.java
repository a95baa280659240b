package app.base;

/** The base class that AppComponent extends; no caller reads a member of it. */
public class ComponentBase {}
