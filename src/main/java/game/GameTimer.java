package game;

final class GameTimer {
    // frames ticked so far
    int ticks;

    static void tick(GameTimer timer) {
        timer.ticks++;
    }
}
