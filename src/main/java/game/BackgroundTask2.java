package game;

final class BackgroundTask2
        implements Runnable {

    public final void run() {

        AdScreen2.loadAd(GameState.savedState = AdCanvas.middleAd());

    }
}
