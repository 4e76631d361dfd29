package game;

final class LoadTask implements Runnable {

    public void run() {
        AppUtil.sleep(350);
        screen.data.setState(1, false, 1);
        screen.velocity.y = screen.jumpVelocity;
        screen.position.y = screen.groundY;
    }
    //--------------------------------------------------------------------------
    private final StartScreen screen;
    //--------------------------------------------------------------------------

    LoadTask(StartScreen screen) {
        this.screen = screen;
    }
}
