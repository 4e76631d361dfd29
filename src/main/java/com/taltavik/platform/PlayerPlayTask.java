/*
 * Starts the owner SoundPlayer's player; if that throws, it reloads the owner and retries once
 * through startPlayThreadIfEnabled, with the owner's retrying flag allowing only one retry.
 */
package com.taltavik.platform;

final class PlayerPlayTask implements Runnable {

    //properties

    private final SoundPlayer owner;


    //constructor

    PlayerPlayTask(SoundPlayer owner) {

        this.owner = owner;
    }


    //public methods

    public final void run() {

        try {

            owner.player.start();
            // Clearing the flag after a good start lets a later failure get its own retry.
            owner.retrying = false;
        }

        catch (Exception exception) {

            System.out.println("errorSoundPlay->Sound:" + exception);

            if (!owner.retrying) {

                SoundPlayer.reload(owner);

                // Set before rescheduling, so a second failure takes the else branch and gives up.
                owner.retrying = true;

                owner.startPlayThreadIfEnabled();
            }

            else {

                // Giving up clears the flag, so a later play can retry again.
                owner.retrying = false;
            }
        }
    }

}
