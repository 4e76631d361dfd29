package game;

final class GoToSecondTask implements Runnable {

    public void run() {
        AppUtil.sleep(200);
        screen.data.setState(2, false, -1);
    }
    //--------------------------------------------------------------------------
    private final StartScreen screen;
    //--------------------------------------------------------------------------

    GoToSecondTask(StartScreen screen) {
        this.screen = screen;
    }
}
