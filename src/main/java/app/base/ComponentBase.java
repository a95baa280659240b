package app.base;

/** The base AppComponent extends; it calls no member of it. Written from AppComponent. */
public class ComponentBase {}
