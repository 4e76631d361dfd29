package game;

final class LoadTask implements Runnable {

    public void run() {
        AppUtil.sleep(350);
        screen.levelState.loadLevel(1, false, 1);
        screen.menu.visible = screen.showMenu;
        screen.loaded = screen.loader.result;
    }
    //--------------------------------------------------------------------------
    private final StartScreen screen;
    //--------------------------------------------------------------------------

    LoadTask(StartScreen screen) {
        this.screen = screen;
    }
}
