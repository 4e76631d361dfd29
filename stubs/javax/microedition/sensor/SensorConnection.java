/*
 * Stand-in for the JSR-256 SensorConnection: an open sensor that pushes its readings to a
 * DataListener (served by org.microemu.cldc.sensor.Connection).
 */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {

    void setDataListener(DataListener listener, int bufferSize);
}
