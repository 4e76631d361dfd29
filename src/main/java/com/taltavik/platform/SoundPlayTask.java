/*
 * Plays the owner SoundClip from the beginning. On a first failure it unloads the clip, reloads it
 * with the saved volume, fileName and loopCount, and plays it again in the background, with the
 * retrying flag allowing only one retry.
 */
package com.taltavik.platform;

final class SoundPlayTask implements Runnable {

    //properties

    private final SoundClip owner;


    //constructor

    SoundPlayTask(SoundClip owner) {

        this.owner = owner;
    }


    //public methods

    public final void run() {

        try {

            // start the music from the beginning

            owner.player.setMediaTime(0L);
            owner.player.start();
            // Clearing the flag after a good start lets a later failure get its own retry.
            owner.retrying = false;
        }

        catch (Exception exception) {

            System.out.println("errorSoundPlay->Sound:" + exception);

            if (!owner.retrying) {

                owner.unload();
                owner.load(owner.volume,owner.fileName,owner.loopCount);

                // Set before playInBackground, so a second failure takes the else branch and gives
                // up instead of looping.
                owner.retrying = true;

                owner.playInBackground();
            }

            else {

                // Giving up clears the flag, so a later play can retry again.
                owner.retrying = false;
            }
        }
    }

}
