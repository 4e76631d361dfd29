/*
 * A named timed event with a duration, position and velocity, stamped with its start time when it
 * is built.
 */
package game;

public final class TimedEvent {
	String name;
	int durationMs;
	Action position;
	Action velocity;
	
	long startTimeMs;
	TimedEvent(String name, int durationSec, Action position, Action velocity) {
		this.name = name;
		// Seconds become milliseconds, and the position is scaled by 1000 in place, which also
		// changes the caller's Action.
		this.durationMs = durationSec * 1000;
		this.position = position;
		this.position.x *= 1000;
		this.position.y *= 1000;
		this.velocity = velocity;
		startTimeMs = System.currentTimeMillis();
	}
}
