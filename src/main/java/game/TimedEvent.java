package game;

public final class TimedEvent {
	String name;
	int durationMs;
	Action timeSpan;
	Action position;
	
	long startTimeMs;
	TimedEvent(String name, int durationSec, Action timeSpanSec, Action position) {
		this.name = name;
		this.durationMs = durationSec * 1000;
		this.timeSpan = timeSpanSec;
		this.timeSpan.x *= 1000;
		this.timeSpan.y *= 1000;
		this.position = position;
		startTimeMs = System.currentTimeMillis();
	}
}
