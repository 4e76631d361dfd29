package game;

public class RingQueue {

    ObjectInstance items[];
    private int head;
    private int tail;
    private int count;

    public RingQueue(int max) {
        head = 0;
        tail = 0;
        count = 0;
        items = new ObjectInstance[10];
    }
    //--------------------------------------------------------------------------
    public final void enqueue(ObjectInstance value) {
        items[tail] = value;
        tail = (tail + 1) % items.length;
        if (count == items.length) {
            head = (head + 1) % items.length;
        } else {
            ++count;
        }
    }
    //--------------------------------------------------------------------------
    public final ObjectInstance dequeue() {
        if (count == 0) {
            return null;
        }
        ObjectInstance i = items[head];
        head = (head + 1) % items.length;
        --count;
        return i;
    }
    //--------------------------------------------------------------------------
    public final ObjectInstance peek() {
        if (count == 0) {
            System.out.println("Queue empty");
            return null;
        } else {
            return items[head];
        }
    }
    //--------------------------------------------------------------------------
    public final ObjectInstance peekLast() {
        if (count == 0) {
            System.out.println("Queue empty");
            return null;
        } else {
            int i = tail - 1;
            if (i < 0) {
                i = items.length - 1;
            }
            return items[i];
        }
    }

    //--------------------------------------------------------------------------
    public RingQueue() {
    }
    //--------------------------------------------------------------------------
    public final ObjectInstance get(int index) {
        return items[(head + index) % items.length];
    }

    public static float sin(int angle) {
        switch (angle) {
            case 0:
                return 0.0F;

            case 15:
                return 0.25881904F;

            case 30:
                return 0.5F;

            case 45:
                return 0.70710677F;

            case 60:
                return 0.8660254F;

            case 75:
                return 0.9659258F;

            case 90:
                return 1.0F;

            case 105:
                return 0.9659258F;

            case 120:
                return 0.8660254F;

            case 135:
                return 0.70710677F;

            case 150:
                return 0.5F;

            case 165:
                return 0.25881904F;

            case 180:
                return 0.0F;

            case 195:
                return -0.25881904F;

            case 210:
                return -0.5F;

            case 225:
                return -0.70710677F;

            case 240:
                return -0.8660254F;

            case 255:
                return -0.9659258F;

            case 270:
                return -1F;

            case 285:
                return -0.9659258F;

            case 300:
                return -0.8660254F;

            case 315:
                return -0.70710677F;

            case 330:
                return -0.5F;

            case 345:
                return -0.25881904F;
        }
        System.out.println((new StringBuffer()).append("NOT A VALID ANGLE!!!!!!  ").append(angle).toString());
        return -99F;
    }

    public static float cos(int angle) {
        switch (angle) {
            case 0:
                return 1.0F;

            case 15:
                return 0.9659258F;

            case 30:
                return 0.8660254F;

            case 45:
                return 0.70710677F;

            case 60:
                return 0.5F;

            case 75:
                return 0.25881904F;

            case 90:
                return 0.0F;

            case 105:
                return -0.25881904F;

            case 120:
                return -0.5F;

            case 135:
                return -0.70710677F;

            case 150:
                return -0.8660254F;

            case 165:
                return -0.9659258F;

            case 180:
                return -1F;

            case 195:
                return -0.9659258F;

            case 210:
                return -0.8660254F;

            case 225:
                return -0.70710677F;

            case 240:
                return -0.5F;

            case 255:
                return -0.25881904F;

            case 270:
                return 0.0F;

            case 285:
                return 0.25881904F;

            case 300:
                return 0.5F;

            case 315:
                return 0.70710677F;

            case 330:
                return 0.8660254F;

            case 345:
                return 0.9659258F;
        }
        System.out.println((new StringBuffer()).append("NOT A VALID ANGLE!!!!!!  ").append(angle).toString());
        return -99F;
    }

    public static int scale(int number, float scale) {
        return (int) ((float) number * 0.75F / 100F);
    }

    public static int normalizeAngle(int angle) {
        if (angle >= 360) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }
}
