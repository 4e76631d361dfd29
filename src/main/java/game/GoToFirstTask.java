package game;

final class GoToFirstTask implements Runnable {

    public void run() {
        AppUtil.sleep(200);
        screen.data.setState(0, false, -1);
    }
    //--------------------------------------------------------------------------
    private final StartScreen screen;
    //--------------------------------------------------------------------------

    GoToFirstTask(StartScreen screen) {
        this.screen = screen;
    }
}
