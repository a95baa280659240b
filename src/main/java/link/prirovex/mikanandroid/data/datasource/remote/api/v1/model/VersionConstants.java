/*
 * Names three emergency level strings as constants on a nested annotation type.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

public interface VersionConstants {

    @interface EmergencyLevel {
        String HIGH = "high";
        String MIDDLE = "middle";
        String LOW = "low";
    }

}
