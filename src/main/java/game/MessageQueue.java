package game;

import java.util.Vector;

public final class MessageQueue {

    TimedEvent firstItem;
    Vector items;
    BitmapFont font;

    public MessageQueue() {
        firstItem = null;
        font = GameScreen.font;
        items = new Vector();
    }
    //--------------------------------------------------------------------------
    public final void addItem(String text, int type, Action position, Action velocity) {
        TimedEvent item = new TimedEvent(text, 2, position, velocity);
        items.addElement(item);
        if (firstItem == null) {
            firstItem = (TimedEvent)items.elementAt(0);
        }
    }
}
