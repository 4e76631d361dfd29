package game;

final class CustomDelayTask implements Runnable {

    public void run() {
        AppUtil.sleep(Integer.parseInt(info.actionText));
        screen.followLink();
    }
    //--------------------------------------------------------------------------
    private final AdScreen screen;
    private final AdData info;
    //--------------------------------------------------------------------------
    CustomDelayTask(AdScreen screen, AdData info) {
        this.screen = screen;
        this.info = info;
    }
}
