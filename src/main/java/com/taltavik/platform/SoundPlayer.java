/*
 * Wraps one MMAPI Player for a sound resource read from the "/_2" directory, choosing the format
 * by file name and device support. Volume, name and loop count are stored so reload can release
 * the player and build it again. Start and stop run on new threads through PlayerPlayTask and
 * PlayerStopTask, and playback starts only while GameState.soundEnabled is true.
 */
package com.taltavik.platform;

import game.GameState;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

    /**
     * Null when loading failed or after release, so callers must check it.
     */
    public Player player;
    private int volume = 100;
    private String resourceName;
    private int loopCount;
    public boolean retrying;
    private static Class contextClass;

    public SoundPlayer(int volume, String resourceName, int loopCount) {
        this.volume = volume;
        this.resourceName = resourceName;
        this.loopCount = loopCount;
        this.retrying = false;
        // The result of loadPlayer is ignored, so a failed load leaves player null.
        this.loadPlayer(volume, resourceName, loopCount);
    }

    private boolean loadPlayer(int volume, String resourceName, int loopCount) {
        try {
            String extension;
            String type;
            // Names ending in "wav" are used as given; otherwise the first supported of WMA, M4A
            // and AAC is chosen and its extension appended, and with none supported it returns
            // false without touching player.
            if (resourceName.endsWith("wav")) {
                extension = "";
                type = "audio/x-wav";
            } else if (isContentTypeSupported("audio/x-ms-wma")) {
                extension = ".wma";
                type = "audio/x-ms-wma";
            } else if (isContentTypeSupported("audio/m4a")) {
                extension = ".aac";
                type = "audio/m4a";
            } else if (isContentTypeSupported("audio/aac")) {
                extension = ".aac";
                type = "audio/aac";
            } else {
                return false;
            }
            Class cls;
            InputStream stream;
            if (new String().getClass() == null) {
                cls = loadClass("com.taltavik.platform.o");
                new String().getClass();
            } else {
                cls = SoundPlayer.class;
            }
            String filePath = resourceName + extension;

            // With WMA supported, "/music" becomes "/_2/music.wma".
            filePath = "/_2" + filePath;
            stream = cls.getResourceAsStream(filePath);
            System.out.println(filePath);
            player = Manager.createPlayer(stream, type);
            player.setLoopCount(loopCount);
            // Realization comes first because controls such as VolumeControl are available only
            // after it; prefetch then acquires resources so starting has less delay.
            player.realize();
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(volume);
            }
            player.prefetch();
        } catch (Exception e) {
            System.out.println("errorSoundLoad->Sound:" + e);
            // A partly built player is closed and cleared, so player is either ready or null after
            // a load.
            if (player != null) {
                player.close();
                player = null;
            }
            return false;
        }
        return true;
    }

    public final boolean release() {
        try {
            if (player != null) {
                // Playback is stopped before deallocation; if anything throws it returns false and
                // player may stay set.
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }
                player.deallocate();
                player.close();
                player = null;
                System.gc();
            }
        } catch (Exception e) {
            System.out.println("errorSoundUnload->Sound:" + e);
            return false;
        }
        return true;
    }

    public final void startPlayThreadIfEnabled() {
        if (!GameState.soundEnabled) {
            return;
        }
        Thread playThread = new Thread(new PlayerPlayTask(this));
        playThread.start();
    }

    public final void startStopThread() {
        Thread stopThread = new Thread(new PlayerStopTask(this));
        stopThread.start();
    }

    public final void pause() {
        startStopThread();
    }

    public final void resume() {
        startPlayThreadIfEnabled();
    }

    private static boolean isContentTypeSupported(final String type) {
        // A null protocol asks for every supported type; names are trimmed and compared ignoring
        // case.
        final String[] types = Manager.getSupportedContentTypes(null);
        for (int i = 0; i < types.length; ++i) {
            if (type.trim().equalsIgnoreCase(types[i].trim())) {
                return true;
            }
        }
        return false;
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows as an Error so callers need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // releases the current player and loads it again with the stored settings
    static void reload(SoundPlayer soundPlayer) {
        soundPlayer.release();
        // The load result is ignored here too, so after a failed reload player is null.
        soundPlayer.loadPlayer(soundPlayer.volume, soundPlayer.resourceName, soundPlayer.loopCount);
    }
}
