/*
 * Wraps one MIDP media Player for a sound resource read from the classpath under the "/_2" prefix.
 * The constructor loads at once, so the player is realized, its volume is set and it is prefetched
 * before construction returns. unload stops and releases it. Play and stop are handed to
 * SoundPlayTask and SoundStopTask objects on new threads. countPlayableWavs measures how many WAV
 * players can exist at the same time.
 */
package com.taltavik.platform;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundClip {

    /**
     * Null after unload, and also when load fails.
     */
    Player player;
    int volume;
    String fileName;
    int loopCount;
    boolean retrying;

	/**
	 * Tries to open up to 20 players on the same WAV and counts the successes. It releases them
	 * all afterwards, so only the count remains.
	 */
	public static int countPlayableWavs(String fileName)
	{
		Player[] tempPlayers = new Player[20];

		int opened = 0;
		for (int i = 0; i < tempPlayers.length; i++)
		{
			try
			{
				InputStream soundStream = SoundClip.class.getResourceAsStream("/_2" + fileName);

				System.out.println("/_2" + fileName);
				tempPlayers[i] = Manager.createPlayer(soundStream, "audio/x-wav");
				tempPlayers[i].realize();
				tempPlayers[i].prefetch();
				opened++;
			}
			catch (Exception e)
			{
				String s = e.toString();

				// Errors whose text contains "maximum", in any case, end the probe. Any other
				// error only skips that attempt.
				if (s.toLowerCase().indexOf("maximum") == -1) continue;

				break;
			}
		}

		for (int i = 0; i < tempPlayers.length; i++)
		{
			if (tempPlayers[i] == null) continue;
			tempPlayers[i].deallocate();
			tempPlayers[i].close();
			tempPlayers[i] = null;
		}

		return opened;
	}

    /**
     * The boolean from load is discarded, so test player to learn whether loading worked.
     */
    public SoundClip(int vol, String clipName, int nloops) {
        volume = vol;
        fileName = clipName;
        loopCount = nloops;
        retrying = false;
        this.load(vol, clipName, nloops);
    }

    /**
     * These parameters shadow the fields of the same names, and the fields are not updated here.
     */
    public final boolean load(int volume, String fileName, int loopCount) {
        try {
            String postfix = "";
            String mime = "audio/x-wav";

            // Names ending in "wav" are opened as given. Otherwise the first supported of WMA, M4A
            // and AAC is chosen and its extension appended. For example, "jump" on a device that
            // supports audio/m4a but not WMA opens "/_2jump.aac" as audio/m4a. If none is
            // supported, false is returned and player is left untouched.
            if (fileName.endsWith("wav")) {
                postfix = "";
                mime = "audio/x-wav";
            } else if (isContentTypeSupported("audio/x-ms-wma")) {
                postfix = ".wma";
                mime = "audio/x-ms-wma";
            } else if (isContentTypeSupported("audio/m4a")) {
                postfix = ".aac";
                mime = "audio/m4a";
            } else if (isContentTypeSupported("audio/aac")) {
                postfix = ".aac";
                mime = "audio/aac";
            } else return false;

            InputStream stream = SoundClip.class.getResourceAsStream("/_2" + fileName + postfix);

            System.out.println("/_2" + fileName + postfix);
            player = Manager.createPlayer(stream, mime);
            player.setLoopCount(loopCount);
            // Realizing comes before getControl because a player's controls are only available
            // once it is realized.
            player.realize();

            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            // Devices without a VolumeControl keep their default level.
            if (control != null) control.setLevel(volume);

            player.prefetch();

            return true;
        } catch (Exception e) {
            System.out.println("errorSoundLoad->Sound:" + e);
            if (player != null) {
                player.close();
                player = null;
            }
            return false;
        }
    }

    public final boolean unload() {
        boolean retVal = true;

        try {
            if (player != null) {
                int state = player.getState();
                // stop is called only while playing. deallocate and close then free the device
                // resources.
                if (state == Player.STARTED) player.stop();
                player.deallocate();
                player.close();
                player = null;
                System.gc();
            }
        } catch (Exception e) {
            System.out.println("errorSoundUnload->Sound:" + e);
            retVal = false;
        }

        return retVal;
    }

    /**
     * The thread is returned so the caller can track or join the playback task.
     */
    public final Thread playInBackground() {
        Thread t = new Thread(new SoundPlayTask(this));
        t.start();
        return t;
    }

    public final void stopInBackground() {
        Thread t = new Thread(new SoundStopTask(this));
        t.start();
    }

    private static boolean isContentTypeSupported(String contentType) {
        // A null protocol asks for the content types of every protocol, and they are matched
        // trimmed and case-insensitively.
        String types[] = Manager.getSupportedContentTypes(null);
        for (int index = 0; index < types.length; index++)
            if (contentType.trim().equalsIgnoreCase(types[index].trim())) return true;

        return false;
    }

}
