/*
 * Stand-in for the JSR-256 SensorManager of a phone with one accelerometer: findSensors
 * ("acceleration", ...) lists it at "sensor:acceleration" (opened through Connector by
 * org.microemu.cldc.sensor.Connection) unless the system property sensor.acceleration is "absent".
 */
package javax.microedition.sensor;

public final class SensorManager {

    private SensorManager() {
    }

    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if (!"acceleration".equals(quantity) || "absent".equals(System.getProperty("sensor.acceleration"))) {
            return new SensorInfo[0];
        }
        return new SensorInfo[] { new SensorInfo() {
            public String getUrl() {
                return "sensor:acceleration";
            }
        } };
    }
}
