package game;

final class BannerDelayTask implements Runnable {

    public void run() {
        AppUtil.sleep(Integer.parseInt(info.actionText));
        screen.followLink();
    }
    //--------------------------------------------------------------------------
    private final AdScreen screen;
    private final AdData info;
    //--------------------------------------------------------------------------
    BannerDelayTask(AdScreen screen, AdData info) {
        this.screen = screen;
        this.info = info;
    }
}
