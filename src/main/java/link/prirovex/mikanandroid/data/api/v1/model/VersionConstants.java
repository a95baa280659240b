/*
 * Holds the three emergency level strings (low, middle, high) as constants nested in an annotation
 * type.
 */
package link.prirovex.mikanandroid.data.api.v1.model;

public interface VersionConstants {
    @interface EmergencyLevel {
        String LOW = "low";
        String MIDDLE = "middle";
        String HIGH = "high";
    }
}
