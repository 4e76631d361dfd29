package game;

public final class Action {
    public int x;
    public int y;

    public Action(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
