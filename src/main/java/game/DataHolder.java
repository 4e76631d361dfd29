package game;

import com.taltavik.platform.FrameImage;

// the animations of a Task: frames[animation][frame], each frame shown for durations[animation][frame] ms
public final class DataHolder {
    public FrameImage[][] frames = new FrameImage[0][];
    public int[][] durations = new int[0][];
    // the animation playing and its frame
    public int state;
    public int currentFrame;
    // plays left of the animation, -1 to loop it
    private int loops = -1;
    private long frameStart = System.currentTimeMillis();
    private final Task owner;

    DataHolder(Task owner) {
        this.owner = owner;
    }

    public final void addAnimation(FrameImage[] animation, int frameDuration) {
        FrameImage[][] f = new FrameImage[frames.length + 1][];
        int[][] d = new int[frames.length + 1][];
        System.arraycopy(frames, 0, f, 0, frames.length);
        System.arraycopy(durations, 0, d, 0, frames.length);
        f[frames.length] = animation;
        d[frames.length] = new int[animation.length];
        for (int i = 0; i < animation.length; i++) {
            d[frames.length][i] = frameDuration;
        }
        frames = f;
        durations = d;
    }

    // plays an animation from its first frame, or from the current one when keepFrame is set
    public final void setState(int animation, boolean keepFrame, int plays) {
        state = animation;
        loops = plays;
        if (!keepFrame || currentFrame >= frames[state].length) {
            currentFrame = 0;
        }
        frameStart = System.currentTimeMillis();
    }

    public final int getWidth() {
        return frames[state][currentFrame].texture.getWidth();
    }

    public final int getHeight() {
        return frames[state][currentFrame].texture.getHeight();
    }

    // moves to the next frame when the current one has been shown long enough; the owner's execute
    // gets the animation's index when its last play ends
    public final void update() {
        long now = System.currentTimeMillis();
        if (loops == 0 || now - frameStart < durations[state][currentFrame]) {
            return;
        }
        frameStart = now;
        if (++currentFrame < frames[state].length) {
            return;
        }
        if (loops > 0 && --loops == 0) {
            currentFrame = frames[state].length - 1;
            owner.execute(state);
            return;
        }
        currentFrame = 0;
    }
}
