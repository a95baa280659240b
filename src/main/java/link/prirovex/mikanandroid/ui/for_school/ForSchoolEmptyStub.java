/*
 * Declares a final class that has no fields and no methods.
 */
package link.prirovex.mikanandroid.ui.for_school;

public final class ForSchoolEmptyStub {
}
