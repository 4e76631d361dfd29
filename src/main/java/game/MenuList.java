package game;

import java.util.Vector;

public final class MenuList {

    TimedEvent firstItem;
    Vector items;
    BitmapFont font;

    public MenuList() {
        firstItem = null;
        font = GameScreen.font;
        items = new Vector();
    }
    //--------------------------------------------------------------------------
    public final void addItem(String text, int type, Action firstAction, Action secondAction) {
        TimedEvent item = new TimedEvent(text, 2, firstAction, secondAction);
        items.addElement(item);
        if (firstItem == null) {
            firstItem = (TimedEvent)items.elementAt(0);
        }
    }
}
