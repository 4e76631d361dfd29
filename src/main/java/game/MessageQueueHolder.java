/*
 * Static front for one shared MessageQueue: update moves each timed item by its velocity and
 * counts its time down in real milliseconds, removing expired items, and render draws each item's
 * name. Constructing the holder replaces the queue, so it must exist before either call.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * The queue is created by the constructor; its font has to be set before
 * render is called, otherwise a warning is printed instead of the text.
 */

public final class MessageQueueHolder {

	public static MessageQueue queue;

	public MessageQueueHolder() {
		queue = new MessageQueue();
	}

	public static void update() {

		for (int i = 0; i < queue.items.size(); i++) {
			queue.firstItem = ((TimedEvent) (queue.items.elementAt(i)));

			if (queue.firstItem == null)
				continue;

			// Velocity is added once per update call, not scaled by elapsed time.
			queue.firstItem.position.x += queue.firstItem.velocity.x;
			queue.firstItem.position.y += queue.firstItem.velocity.y;

			long currentTime = System.currentTimeMillis();
			// Elapsed wall time is subtracted and the start is reset, e.g. 2000 ms left with 40 ms
			// since the last update leaves 1960.
			queue.firstItem.durationMs -= (currentTime - queue.firstItem.startTimeMs);
			queue.firstItem.startTimeMs = currentTime;

			if (queue.firstItem.durationMs <= 0) {

				// Stepping i back keeps the element that shifts into slot i from being skipped.
				queue.items.removeElementAt(i--);
				if (queue.items.size() <= 0) {

					queue.firstItem = null;
				}
				else {
					queue.firstItem = (TimedEvent) queue.items.elementAt(0);
				}
			}
		}

	}

	public static void render(Graphics g) {

		for (int i = 0; i < queue.items.size(); i++) {
			queue.firstItem = ((TimedEvent) (queue.items.elementAt(i)));

			if (queue.firstItem == null)
				continue;
			if (queue.font == null) {

				System.out
						.println("Warning!!! MessageFont is not set in MessageQueue.java");
				continue;
			} else {

				// Positions are stored times 1000, so x 160000 draws at pixel 160.
				queue.font.drawString(queue.firstItem.name, g,
						queue.firstItem.position.x / 1000,
						queue.firstItem.position.y / 1000);
			}
		}
	}

}
