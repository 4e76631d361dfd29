package game;

final class MiddleAdLoader
        implements Runnable {

    public final void run() {

        MiddleAdScreen.loadAd(GameState.middleAd = AdCanvas.middleAd());

    }
}
