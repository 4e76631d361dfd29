/*
 * Stand-in for the phone's accelerometer under MicroEmulator: Connector.open("sensor:...")
 * loads this class (ConnectorImpl maps scheme "sensor" to org.microemu.cldc.sensor.Connection).
 * Once a DataListener is set, a background thread delivers one reading every 100 ms as three
 * channels (x, y, z; doubles in -2..2 g). The reading is the last one given to push(x, y, z), or
 * else the system property sensor.acceleration = "x,y,z" (default "0,0,0"), read at each tick.
 * As phones report it, x is positive when the phone's left side is lowered (the game moves left).
 */
package org.microemu.cldc.sensor;

import java.io.IOException;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {

    static final int PERIOD_MS = 100;

    private static final ChannelInfo CHANNEL = new ChannelInfo() {
        public int getDataType() {
            return TYPE_DOUBLE;
        }

        public MeasurementRange[] getMeasurementRanges() {
            return new MeasurementRange[] { new MeasurementRange(-2.0, 2.0) };
        }
    };

    private static volatile double[] pushed;

    /** Makes (x, y, z) the reading every open sensor delivers from its next tick on. */
    public static void push(double x, double y, double z) {
        pushed = new double[] { x, y, z };
    }

    static double[] currentReading() {
        double[] p = pushed;
        if (p != null) {
            return p;
        }
        String[] parts = System.getProperty("sensor.acceleration", "0,0,0").split(",");
        double[] r = new double[3];
        for (int i = 0; i < 3 && i < parts.length; i++) {
            try {
                r[i] = Double.parseDouble(parts[i].trim());
            } catch (NumberFormatException e) {
                r[i] = 0.0;
            }
        }
        return r;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        return new Sensor();
    }

    static final class Sensor implements SensorConnection, Runnable {

        private volatile DataListener listener;
        private volatile boolean open = true;
        private Thread thread;

        public synchronized void setDataListener(DataListener listener, int bufferSize) {
            if (!open) {
                throw new IllegalStateException("sensor is closed");
            }
            this.listener = listener;
            if (thread == null && listener != null) {
                thread = new Thread(this, "sensor:acceleration");
                thread.setDaemon(true);
                thread.start();
            }
        }

        public void close() throws IOException {
            open = false;
            listener = null;
            Thread t = thread;
            if (t != null) {
                t.interrupt();
            }
        }

        public void run() {
            while (open) {
                DataListener l = listener;
                if (l != null) {
                    double[] r = currentReading();
                    l.dataReceived(this, new Data[] { new Value(r[0]), new Value(r[1]), new Value(r[2]) }, false);
                }
                try {
                    Thread.sleep(PERIOD_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    static final class Value implements Data {

        private final double value;

        Value(double value) {
            this.value = value;
        }

        public ChannelInfo getChannelInfo() {
            return CHANNEL;
        }

        public double[] getDoubleValues() {
            return new double[] { value };
        }

        public int[] getIntValues() {
            throw new IllegalStateException("channel data type is double");
        }
    }
}
