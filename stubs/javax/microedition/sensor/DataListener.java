/*
 * Stand-in for the JSR-256 DataListener: receives one Data per sensor channel.
 */
package javax.microedition.sensor;

public interface DataListener {

    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
