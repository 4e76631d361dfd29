/*
 * Stand-in for the JSR-256 ChannelInfo: the data type and measurement ranges of a channel.
 */
package javax.microedition.sensor;

public interface ChannelInfo {

    int TYPE_DOUBLE = 1;
    int TYPE_INT = 2;

    int getDataType();

    MeasurementRange[] getMeasurementRanges();
}
