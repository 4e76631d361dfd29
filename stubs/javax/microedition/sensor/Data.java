/*
 * Stand-in for the JSR-256 Data: the values of one sensor channel.
 */
package javax.microedition.sensor;

public interface Data {

    ChannelInfo getChannelInfo();

    double[] getDoubleValues();

    int[] getIntValues();
}
