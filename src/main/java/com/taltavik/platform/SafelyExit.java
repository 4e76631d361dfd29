package com.taltavik.platform;

public class SafelyExit {
    public static void exitApp() {
        game.com.taltavik.platform.GameMIDlet.instance.destroyApp(true);
        game.com.taltavik.platform.GameMIDlet.instance.notifyDestroyed() ;
    }
}
