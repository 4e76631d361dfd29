package game;

public abstract class SensorProvider {

    public static SensorProvider create() {
        return new AccelerometerListener();
    }

    public abstract void start();

    public abstract void stop();
}
