/*
 * Calls the midlet's submitFeedback on a separate thread, so whoever starts this thread carries on
 * without waiting for it.
 */
package com.taltavik.platform;

final class FeedbackThread extends Thread {

    //properties
    private final GameMIDlet midlet;

    //constructor

    FeedbackThread(GameMIDlet midlet)
    {
        this.midlet = midlet;
    }


    //public methods

    public final void run() {

        midlet.submitFeedback();
    }

}
