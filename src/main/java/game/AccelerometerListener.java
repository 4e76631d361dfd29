/*
 * Opens the first acceleration sensor that the mobile sensor API reports, on a background thread,
 * and registers this object as that connection's data listener. Each reading's three axis values
 * and the first channel's measurement range are then forwarded to the shared midlet. start()
 * spawns the thread that runs run(), and stop() closes the connection that run() opened, so it
 * belongs after a successful start. If the sensor cannot be found or opened, an error alert is
 * shown that quits the game.
 */
package game;

import com.taltavik.platform.GameMIDlet;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public class AccelerometerListener extends SensorProvider
  implements Runnable, DataListener
{
  /**
   * Opened in run() and closed in stop(); it stays null until run() has opened it.
   */
  private SensorConnection connection;
  private double accelX;
  private double accelY;
  private double accelZ;
  private double rangeMin;
  private double rangeMax;

  AccelerometerListener()
  {
  }

  public void run()
  {
    try
    {
      this.connection = openSensor();
      if (this.connection != null) {
        // A buffer size of 1 makes each callback carry a single sample per channel, which
        // dataReceived reads at index 0.
        this.connection.setDataListener(this, 1);
        this.accelX = 65.0D;
      }
      else {
        this.accelX = 66.0D;
      }
    }
    catch (Exception e) {
      // Every failure ends here, including the IOException thrown by openSensor when no sensor
      // exists or opening fails, and it leads to the blocking quit alert.
      String string = new StringBuffer().append("Error:39nd:").append(e).toString();
      System.out.println(string);
      AppUtil.showErrorAndQuit("This game requires access to Accelerometer Sensor to work. Please restart this game and allow access to sensor.");
    }
  }

  public final void start()
  {
    new Thread(this).start();
  }

  private static SensorConnection openSensor() throws IOException
  {
    // A null context type matches sensors of any context, and only the first match is used.
    SensorInfo[] sensors = SensorManager.findSensors("acceleration", null);
    if (sensors.length > 0) {
      String string = "334co3434pyr45454i34ght 343re344n444de443r434ed 3434id343ea3434s34";
      if ("334co3434pyr45454i34ght 343re344n444de443r434ed 3434id343ea3434s34".equals("A")) {
        return null;
      }try {
        // A permission refusal, an I/O failure and a bad URL all become the same IOException, so
        // run() handles them in one catch.
        return (SensorConnection)Connector.open(sensors[0].getUrl());
      } catch (SecurityException e) {
        throw new IOException("could not open sensor");
      }
      catch (IOException e) {
        throw new IOException("could not open sensor");
      }
      catch (IllegalArgumentException e)
      {
        throw new IOException("could not open sensor");
      }
    }
    throw new IOException("acceleration sensor not found");
  }

  public final void stop()
  {
    try {
      // A null connection (stop before run opened it) or a failing close is caught and only
      // printed.
      this.connection.close();
    }
    catch (Exception e) {
      String string = new StringBuffer().append("error closing sensor:").append(e).toString();
      System.out.println(string);
    }
  }

  public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost)
  {
    // Channels 0, 1 and 2 are read as X, Y and Z, and the range comes only from channel 0's first
    // measurement range. For any data type other than double or int, the previous values are
    // forwarded unchanged.
    if (data[0].getChannelInfo().getDataType() == ChannelInfo.TYPE_DOUBLE) {
      this.accelX = data[0].getDoubleValues()[0];
      this.accelY = data[1].getDoubleValues()[0];
      this.accelZ = data[2].getDoubleValues()[0];
      this.rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
      this.rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
    } else if (data[0].getChannelInfo().getDataType() == ChannelInfo.TYPE_INT) {
      // Int samples widen to double, so both branches forward the same types.
      this.accelX = data[0].getIntValues()[0];
      this.accelY = data[1].getIntValues()[0];
      this.accelZ = data[2].getIntValues()[0];
      this.rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
      this.rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
    }
    GameMIDlet.instance.dataReceived(this.accelX, this.accelY, this.accelZ, this.rangeMin, this.rangeMax);
  }
}
