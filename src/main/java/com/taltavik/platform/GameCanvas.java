/*
 * Full-screen MIDP canvas that runs the game loop, forwards painting and input to Game, and blocks
 * play when the screen shape does not match the orientation named by the
 * Nokia-MIDlet-App-Orientation application property. run advances Game in fixed steps of
 * frameTimeMs taken from an accumulator, starting a RepaintThread per step once Game.isLoaded is
 * set, then polls text input and swipes from the GameMIDlet before repainting and sleeping. Key
 * and pointer callbacks translate device events into game codes 101 to 117 and feed
 * midlet.myGesture. hideNotify and showNotify pause or resume the game and switch frameTimeMs
 * between inactiveFps and targetFps, and sizeChanged calls one of them whenever it sets the
 * rotated flag.
 */
package com.taltavik.platform;

import game.AdScreen;
import game.Game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends javax.microedition.lcdui.Canvas implements Runnable, CommandListener {

    /**
     * Static, so any code can set it to skip the updates of the current loop pass; run clears it
     * after the catch-up steps.
     */
    public static boolean skipUpdate = false;
    /**
     * Holds the shared input state: run and the pointer handlers read and reset userInputComplete,
     * userInput and myGesture on it.
     */
    private GameMIDlet midlet;
    /**
     * The thread that runs the game.
     */
    Thread gameThread;
    /**
     * True when the game is running.
     */
    private boolean running = true;
    /**
     * The game engine.
     */
    Game gameEngine;
    /**
     * The duration of one frame in milliseconds.
     */
    private volatile int frameTimeMs;
    /**
     * The target frames per second.
     */
    int targetFps = 30;
    /**
     * Accumulated time since the last frame update.
     */
    private long accumulatedTime;
    /**
     * Frame rate when moved to background.
     */
    int inactiveFps = targetFps;
    // true when the screen orientation doesn't match the one the app requires
    private boolean rotated = false;
    /**
     * Created only on devices with pointer events, so it stays null on others.
     */
    public Command backCommand;

    /**
     * Creates a new canvas for the game
     *
     * @param midlet the MIDlet that is invoking the game
     */
    public GameCanvas( GameMIDlet midlet ) {
        this.gameEngine = new Game();
        this.midlet = midlet;
        // Runs the orientation check once with the initial size; it reads the app property through
        // midlet, which is why midlet is assigned on the line before.
        sizeChanged( getWidth(), getHeight() );

        if ( hasPointerEvents() ) {
            backCommand = new Command( "Back", Command.BACK, 1 );
            this.addCommand( backCommand );
        }
        this.setCommandListener( this );
        // Entering full-screen mode can change the canvas size, which triggers sizeChanged again.
        this.setFullScreenMode( true );
    }

    /**
     * Main method for our game thread. This method continuously loops, limiting
     * the frames per second and updating the game engine.
     */
    public final void run() {
        Game.initPointer();
        // At 30 fps this is 33 ms; later setTargetFps calls only take effect here or in
        // showNotify.
        frameTimeMs = 1000 / targetFps;
        long t0 = System.currentTimeMillis();
        long t1;
        accumulatedTime = 0;
        String temp = "99999334co333py444rig988ht r7999end0074ere434d34 22id5567e344a3423s";
        if ( temp.equals( "A" ) ) {
            return;
        }
        while ( running ) {
            t1 = System.currentTimeMillis();
            long elapsedTime = t1 - t0;
            t0 = t1;

            // A gap longer than 5 frames counts as a single frame
            if ( elapsedTime > 5 * frameTimeMs ) {
                elapsedTime = frameTimeMs;

            }

            accumulatedTime += elapsedTime;
            // Fixed-step catch-up: with 70 ms accumulated and 33 ms frames, two updates run and 4
            // ms carries into the next pass.
            while ( accumulatedTime >= frameTimeMs ) {
                if ( !skipUpdate ) {
                    gameEngine.update();
                }
                try {
                    // The 1 ms pause lets other threads run between catch-up steps.
                    Thread.sleep( 1 );
                } catch ( Exception e ) {
                }
                if ( Game.isLoaded ) {
                    // Each update step starts its own RepaintThread bound to this canvas.
                    RepaintThread repaintThread = new RepaintThread( this );
                    repaintThread.start();
                }

                accumulatedTime -= frameTimeMs;
            }
            // Clearing here limits a skip request to the one pass in which it was seen.
            skipUpdate = false;

            if ( midlet.userInputComplete ) {
                // The flag is cleared before the input is handed over, so each completed input
                // reaches Game.handleMessage once.
                midlet.userInputComplete = false;
                Game.handleMessage( midlet.userInput );
            }
            if ( midlet.myGesture != null ) {
                midlet.myGesture.checkSwipe();
            }
            repaint();
            // serviceRepaints blocks until the queued paint has run, so the time measured next
            // includes drawing.
            serviceRepaints();
            int timeDiff = (int) (System.currentTimeMillis() - t0);
            // Sleeps for what remains of the frame measured from t0, but at least 2 ms: a pass
            // that took 40 ms of a 33 ms frame still sleeps 2 ms.
            int sleepTime = frameTimeMs - timeDiff;

            if ( sleepTime <= 0 ) {
                sleepTime = 2;

            }
            // Wait out the rest of the frame time
            try {
                Thread.sleep( sleepTime );
            } catch ( Exception e ) {
            }
        }
    }

    /**
     * Sets the desired frames per second.
     */
    public final void setTargetFps( int fps ) {
        targetFps = fps;
    }

    public final void setInactiveFps( int fps ) {
        inactiveFps = fps;
    }

    /**
     * Draw the current frame.
     *
     * @param g the Graphics class used to draw to the screen
     */
    public final void paint( Graphics g ) {
        // While rotated, any screen other than an AdScreen is replaced by a black notice, wrapped
        // to 80% of the width with a 10% margin: on a 240 px canvas the text is 192 px wide
        // starting at x = 24, centred vertically.
        if ( rotated && !(Game.currentCanvas instanceof AdScreen) ) {
            g.setColor( 0, 0, 0 );
            g.fillRect( 0, 0, getWidth(), getHeight() );
            g.setColor( 255, 255, 255 );
            String text = "Please rotate your device or download correct version of this game.";
            int textY = getHeight() / 2 - Bitmap.getWrappedTextHeight( text, getWidth() * 8 / 10 ) / 2;
            Bitmap.drawWrappedWhiteText( g, text, getWidth() / 10, textY, getWidth() * 8 / 10 );
        } else {
            gameEngine.paint( g );
        }
    }

    /**
     * Maps the pressed key to a game key code and passes it to the game.
     */
    public final void keyPressed( int keyCode ) {
        // All key input is dropped while the orientation is wrong.
        if ( rotated ) {
            return;
        }
        int gameCode = getGameAction( keyCode );
        // Direction game actions take priority over raw codes: a key whose game action is a
        // direction is sent only as 114 to 117, so on devices that map a number key to a direction
        // its numbered case below is never reached.
        if ( gameCode == Canvas.UP ) {
            gameEngine.keyPressed( 114 );
            return;
        } else if ( gameCode == Canvas.DOWN ) {
            gameEngine.keyPressed( 115 );
            return;
        } else if ( gameCode == Canvas.LEFT ) {
            gameEngine.keyPressed( 116 );
            return;
        } else if ( gameCode == Canvas.RIGHT ) {
            gameEngine.keyPressed( 117 );
            return;
        }

        // Number keys and letter codes share game codes so keypads and keyboards act alike; the
        // negative values are device-specific key codes.
        switch ( keyCode ) {
            case -10:
            case -6:
            case Canvas.KEY_NUM5:
                gameEngine.keyPressed( 101 );
                break;
            case -5:
                gameEngine.keyPressed( 103 );
                break;
            case -7:
            case Canvas.KEY_NUM1:
                gameEngine.keyPressed( 102 );
                break;
            case 'r':
                gameEngine.keyPressed( 104 );
                break;
            case Canvas.KEY_NUM2:
            case 't':
                gameEngine.keyPressed( 105 );
                break;
            case Canvas.KEY_NUM3:
            case 'y':
                gameEngine.keyPressed( 106 );
                break;
            case Canvas.KEY_NUM4:
            case 'f':
                gameEngine.keyPressed( 107 );
                break;
            case 'g':
                gameEngine.keyPressed( 108 );
                break;
            case Canvas.KEY_NUM6:
            case 'h':
                gameEngine.keyPressed( 109 );
                break;
            case Canvas.KEY_NUM7:
            case 'v':
                gameEngine.keyPressed( 110 );
                break;
            case Canvas.KEY_NUM8:
            case 'b':
                gameEngine.keyPressed( 111 );
                break;
            case Canvas.KEY_NUM9:
            case 'n':
                gameEngine.keyPressed( 112 );
                break;
            case Canvas.KEY_NUM0:
            case 'm':
                gameEngine.keyPressed( 113 );
                break;
        }
    }

    /**
     * Maps the released key to a game key code and passes it to the game.
     */
    public final void keyReleased( int keyCode ) {
        if ( rotated ) {
            return;
        }
        int gameCode = getGameAction( keyCode );

        // Mirrors keyPressed code for code, so every pressed game code is later released with the
        // same number.
        if ( gameCode == Canvas.UP ) {
            gameEngine.keyReleased( 114 );
            return;
        } else if ( gameCode == Canvas.DOWN ) {
            gameEngine.keyReleased( 115 );
            return;
        } else if ( gameCode == Canvas.LEFT ) {
            gameEngine.keyReleased( 116 );
            return;
        } else if ( gameCode == Canvas.RIGHT ) {
            gameEngine.keyReleased( 117 );
            return;
        }


        switch ( keyCode ) {
            case -10:
            case -6:
            case Canvas.KEY_NUM5:
                gameEngine.keyReleased( 101 );
                break;
            case -5:
                gameEngine.keyReleased( 103 );
                break;
            case -7:
            case Canvas.KEY_NUM1:
                gameEngine.keyReleased( 102 );
                break;
            case 'r':
                gameEngine.keyReleased( 104 );
                break;
            case Canvas.KEY_NUM2:
            case 't':
                gameEngine.keyReleased( 105 );
                break;
            case Canvas.KEY_NUM3:
            case 'y':
                gameEngine.keyReleased( 106 );
                break;
            case Canvas.KEY_NUM4:
            case 'f':
                gameEngine.keyReleased( 107 );
                break;
            case 'g':
                gameEngine.keyReleased( 108 );
                break;
            case Canvas.KEY_NUM6:
            case 'h':
                gameEngine.keyReleased( 109 );
                break;
            case Canvas.KEY_NUM7:
            case 'v':
                gameEngine.keyReleased( 110 );
                break;
            case Canvas.KEY_NUM8:
            case 'b':
                gameEngine.keyReleased( 111 );
                break;
            case Canvas.KEY_NUM9:
            case 'n':
                gameEngine.keyReleased( 112 );
                break;
            case Canvas.KEY_NUM0:
            case 'm':
                gameEngine.keyReleased( 113 );
                break;
        }

    }

    /**
     * Maps the repeated key to a game key code and passes it to the game.
     */
    public final void keyRepeated( int keyCode ) {
        if ( rotated ) {
            return;
        }

        int gameCode = getGameAction( keyCode );

        if ( gameCode == Canvas.UP ) {
            Game.keyRepeated( 114 );
            return;
        } else if ( gameCode == Canvas.DOWN ) {
            Game.keyRepeated( 115 );
            return;
        } else if ( gameCode == Canvas.LEFT ) {
            Game.keyRepeated( 116 );
            return;
        } else if ( gameCode == Canvas.RIGHT ) {
            Game.keyRepeated( 117 );
            return;
        }
        // Same mapping as keyPressed except that -5 repeats as 101 while press and release send
        // 103; repeats go to the static Game.keyRepeated.
        switch ( keyCode ) {
            case -10:
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                Game.keyRepeated( 101 );
                break;
            case -7:
            case Canvas.KEY_NUM1:
                Game.keyRepeated( 102 );
                break;
            case 'r':
                Game.keyRepeated( 104 );
                break;
            case Canvas.KEY_NUM2:
            case 't':
                Game.keyRepeated( 105 );
                break;
            case Canvas.KEY_NUM3:
            case 'y':
                Game.keyRepeated( 106 );
                break;
            case Canvas.KEY_NUM4:
            case 'f':
                Game.keyRepeated( 107 );
                break;
            case 'g':
                Game.keyRepeated( 108 );
                break;
            case Canvas.KEY_NUM6:
            case 'h':
                Game.keyRepeated( 109 );
                break;
            case Canvas.KEY_NUM7:
            case 'v':
                Game.keyRepeated( 110 );
                break;
            case Canvas.KEY_NUM8:
            case 'b':
                Game.keyRepeated( 111 );
                break;
            case Canvas.KEY_NUM9:
            case 'n':
                Game.keyRepeated( 112 );
                break;
            case Canvas.KEY_NUM0:
            case 'm':
                Game.keyRepeated( 113 );
                break;
        }

    }

    /**
     * Passes a touch press to the game and starts tracking a gesture.
     */
    public final void pointerPressed( int x, int y ) {
        if ( rotated ) {
            return;
        }
        // The touch reaches the game first; then consumed is cleared and the start point recorded
        // so a new gesture begins.
        gameEngine.pointerPressed( x, y );
        if ( midlet.myGesture != null ) {
            midlet.myGesture.consumed = false;
            midlet.myGesture.addPoint( x, y );
        }
    }

    public final void pointerReleased( int x, int y ) {
        if ( rotated ) {
            return;
        }
        Game.pointerReleased( x, y );
        if ( midlet.myGesture != null ) {
            midlet.myGesture.addPoint( x, y );
            // The release point completes the gesture and checkSwipe evaluates it, then
            // startIndex, lastIndex and lastTime are reset so the next press starts fresh; run
            // also calls checkSwipe each pass, so a swipe can register before release.
            midlet.myGesture.checkSwipe();
            midlet.myGesture.startIndex = 0;
            midlet.myGesture.lastIndex = -1;
            midlet.myGesture.lastTime = 0;
        }
    }

    public final void pointerDragged( int x, int y ) {
        if ( rotated ) {
            return;
        }
        Game.pointerDragged( x, y );
        if ( midlet.myGesture != null ) {
            // Each dragged point extends the gesture that pointerPressed started.
            midlet.myGesture.addPoint( x, y );
        }
    }

    /**
     * Pauses the game and switches to the background frame rate.
     */
    public final void hideNotify() {
        Game.pause();
        // frameTimeMs is volatile because these callbacks and the loop in run can run on different
        // threads; the loop uses the new step at its next comparison, e.g. 5 inactive fps gives
        // 200 ms.
        frameTimeMs = 1000 / inactiveFps;
    }

    /**
     * Resumes the game at the target frame rate.
     */
    public final void showNotify() {
        Game.resume();
        frameTimeMs = 1000 / targetFps;
    }

    /**
     * Flags the canvas as rotated when its shape doesn't match the orientation
     * required by the app property, pausing the game while it is.
     */
    protected final void sizeChanged( int width, int height ) {
        String orientation = midlet.getAppProperty( "Nokia-MIDlet-App-Orientation" );
        // Without the property the canvas is never flagged as rotated.
        if ( orientation == null ) {
            return;
        }

        if ( orientation.equals( "portrait" ) ) {
            // A landscape shape in a portrait app, such as 320 x 240, is flagged; equal sides
            // count as matching for both orientations.
            if ( width > height ) {
                rotated = true;
                hideNotify();
            } else {
                rotated = false;
                // A matching shape always calls showNotify, so the game resumes even when it was
                // not paused; any other property value leaves rotated unchanged.
                showNotify();
            }
        } else if ( orientation.equals( "landscape" ) ) {
            if ( width < height ) {
                rotated = true;
                hideNotify();
            } else {
                rotated = false;
                showNotify();
            }
        }
    }

    /**
     * Sends the Back command to the game's back handler and any other command to the game.
     */
    public final void commandAction( Command c, Displayable d ) {
        // Any command of type BACK goes to Game.onBackKey; every other command goes to
        // Game.commandAction.
        if ( c.getCommandType() == Command.BACK ) {
            Game.onBackKey();
        } else {
            Game.commandAction( c );
        }
    }
}
