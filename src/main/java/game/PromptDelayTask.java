package game;

final class PromptDelayTask implements Runnable {

    public void run() {
        AppUtil.sleep(Integer.parseInt(info.actionText));
        screen.followLink();
    }
    //--------------------------------------------------------------------------
    private final AdScreen screen;
    private final AdData info;
    //--------------------------------------------------------------------------
    PromptDelayTask(AdScreen screen, AdData info) {
        this.screen = screen;
        this.info = info;
    }
}
