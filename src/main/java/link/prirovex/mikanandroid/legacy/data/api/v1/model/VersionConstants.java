/*
 * Groups the three emergency level strings as constants inside a nested annotation type.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

public interface VersionConstants {

    @interface EmergencyLevel {

        String LOW = "low";
        String MIDDLE = "middle";
        String HIGH = "high";

    }

}
