/*
 * Repaints the canvas at about targetFps frames per second while Game.isLoaded is true. Each pass
 * paints at once with serviceRepaints, then sleeps for whatever is left of the frame time.
 */
package com.taltavik.platform;

import game.Game;

final class RepaintThread extends Thread {

    //properties
    private final GameCanvas canvas;


    //constructor

    RepaintThread(GameCanvas canvas)
    {
        this.canvas = canvas;
    }


    //public methods

    public final void run() {

        // Frame time in milliseconds, using integer division: a targetFps of 25 gives 40 ms. A
        // targetFps of 0 would throw ArithmeticException.
        int expectedSleep = (1000 / canvas.targetFps);

        while (Game.isLoaded) {

            long started = System.currentTimeMillis();

            canvas.repaint();
            canvas.serviceRepaints();

            long timeSpent  = System.currentTimeMillis() - started;
            long sleepTime = expectedSleep - timeSpent;

            // If painting takes 37 of 40 ms, only 3 ms are left, which is at or below 5, so the
            // sleep is raised to 10 ms and the thread always yields.
            if (sleepTime <= 5l) {

                sleepTime = 10l;
            }

            try {

                Thread.sleep(sleepTime);
            }

            catch (Exception e) {

            }

        }

    }

}
