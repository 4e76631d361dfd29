package game;

public class BackgroundTask extends Task2 implements Runnable {

	private boolean running;

	BackgroundTask() {
		running = false;
	}

	public void run() {
	}
}
