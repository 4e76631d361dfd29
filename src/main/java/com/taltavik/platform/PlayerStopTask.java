/*
 * Stops the owner SoundPlayer's player if it is playing, and logs any exception instead of passing
 * it to the caller.
 */
package com.taltavik.platform;

import javax.microedition.media.Player;

final class PlayerStopTask implements Runnable {

    //properties

    private final SoundPlayer owner;


    //constructor

    PlayerStopTask(SoundPlayer owner) {

        this.owner = owner;
    }


    //public methods

    public final void run() {

        try {

            // Only a player in the STARTED state is sent stop; other states are left alone.
            if (owner.player.getState() == Player.STARTED) {

                owner.player.stop();
            }
        }

        catch (Exception exception) {

            System.out.println("errorSoundStop->Sound:" + exception);
        }
    }

}
