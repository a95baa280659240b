/*
 * Abstract base for job handlers; it adds nothing to CancelHandler.
 */
package app.coroutines

public abstract class JobNode : CancelHandler()
