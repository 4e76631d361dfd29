package game;

public abstract class DeviceControlSupport {
    public static DeviceControlSupport create() throws ClassNotFoundException {
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            return (DeviceControlSupport) Class.forName("as").newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No API");
        }
    }
}
