/*
 * Runnable subclass of DeviceControlSupport whose run method returns at once without doing any
 * work.
 */
package game;

public class BackgroundTask extends DeviceControlSupport implements Runnable {

	private boolean running;

	BackgroundTask() {
		running = false;
	}

	public void run() {
	}
}
