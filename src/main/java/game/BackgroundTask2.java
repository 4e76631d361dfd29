package game;

final class BackgroundTask2
        implements Runnable {

    public final void run() {

        MiddleAdScreen.loadAd(GameState.savedState = AdCanvas.middleAd());

    }
}
