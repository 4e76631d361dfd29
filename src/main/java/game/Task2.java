package game;

public abstract class Task2 {
    public static Task2 create() throws ClassNotFoundException {
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            Task2 thre = (Task2)(Class.forName("as").newInstance());

            return thre ;
        } catch (Exception e) {
            throw new ClassNotFoundException("No API");
        }
    }
}
