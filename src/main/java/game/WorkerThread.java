package game;

/**
 ******************************************************************************
 * Overview: The WorkerThread class is the class for thread worker.
 * *****************************************************************************
 */
final class WorkerThread extends Thread {

    WorkerThread(ScoreScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.startFetch();
    }
    private final ScoreScreen screen;
}
