/*
 * Stand-in for the JSR-256 SensorInfo: describes a sensor found by SensorManager.
 */
package javax.microedition.sensor;

public interface SensorInfo {

    String getUrl();
}
