package game;

/**
 ******************************************************************************
 * Overview: The WorkerThread class is the class for thread worker.
 * *****************************************************************************
 */
final class WorkerThread extends Thread {

    WorkerThread(LevelState worker) {
        this.worker = worker;
    }

    public final void run() {
        this.worker.startFetch();
    }
    private final LevelState worker;
}
