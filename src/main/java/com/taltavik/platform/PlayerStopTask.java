package com.taltavik.platform;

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

            if (owner.player.getState() == owner.player.STARTED) {

                owner.player.stop();
            }
        }

        catch (Exception exception) {

            String error = "errorSoundStop->Sound:" + exception;

            System.out.println(error);
        }
    }

}
