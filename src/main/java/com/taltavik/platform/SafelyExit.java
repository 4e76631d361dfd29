/*
 * Ends the application: runs the midlet's destroyApp cleanup, then tells the platform the midlet
 * is destroyed.
 */
package com.taltavik.platform;

public class SafelyExit {
    public static void exitApp() {
        GameMIDlet.instance.destroyApp(true);
        GameMIDlet.instance.notifyDestroyed() ;
    }
}
