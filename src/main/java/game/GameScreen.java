/*
 * Drives the gameplay screen as a state machine over the static state field: loading (104),
 * running (101), paused (103), save-me offer (105) and game over (102). Each frame, update
 * advances the current state and paint draws it, while the key, pointer, tilt and visibility
 * callbacks move between states through pauseGame, resumeGame, restartGame, onPlayerDied,
 * showGameOver and quitGame. The first load builds the M3G camera, light, track world, background,
 * HUD, runner and monster; later restarts only reset those objects. While running, update moves
 * the monster, steps a camera turn begun by beginSegment, eases the camera through lerpCamera and
 * plays the tilt started by startCameraTilt. Coins, best distance and player name are written
 * through PreferenceStore.
 */
package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PreferenceStore;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Transform;

/**
 * Because state, instance, font, sceneObjects and cameraTransform are static, they are shared with
 * any other instance and outlive this object until destroy clears them.
 */
public final class GameScreen extends Screen {


    /**
     * Set only once loading has begun in update, so it stays null while the screen shows its first
     * loading frame.
     */
    public static GameScreen instance = null;
    // 104 loading, 101 running, 103 paused, 102 game over, 105 save me
    private static int state = 0;
    /**
     * Obtained during loading and bound to the Graphics target twice in each running frame by
     * paint.
     */
    private Graphics3D graphics3D = null;
    private Camera camera = null; // the camera
    private Light light;


    /**
     * Created during loading, but the running loop and paint call MessageQueueHolder's static
     * update and render rather than this instance.
     */
    private MessageQueueHolder gameLogic;

    /**
     * Static so other classes can reach the live track world; it is replaced on a full load and
     * only reset on restart or revive.
     */
    public static TrackWorld sceneObjects;
    private ScrollingBackground background;
    private HudImages hud;
    Runner runner;
    Monster monster;
    public static BitmapFont font;
    /**
     * Static camera matrix that lookAt rebuilds whenever cameraPosition or cameraOffset change and
     * that the tilt transition rotates in place.
     */
    private static
    Transform cameraTransform;
    // =========== private variables
    private Transform savedCameraTransform = new Transform();

    /**
     * Eye position fed to lookAt; lerpCamera moves it toward cameraTarget in the x and y axes
     * only.
     */
    private float[] cameraPosition;
    /**
     * Second lookAt argument, kept on a circle of radius cameraRadius around angleIndex; at angle
     * 0 it is (0, 0, -4.25), the value resetState starts from.
     */
    private float[] cameraOffset;
    // the camera position lerpCamera moves back to
    private float[] cameraTarget;
    /**
     * Angle units still left to turn in the current segment, split among stepsRemaining frames.
     */
    private int pendingDistance;
    /**
     * Frames left in a camera turn; zero means no turn is in progress.
     */
    private int stepsRemaining;
    /**
     * Magnitude of a track piece's translation, used to scale how far the pieces shift as the
     * camera turns.
     */
    private float tiltScale;
    private float cameraRadius;
    /**
     * Current camera angle, always passed through RingQueue.normalizeAngle after each change.
     */
    private int angleIndex;

    /**
     * Frames left for lerpCamera; zero or less disables it.
     */
    private int interpolationFrames;
    /**
     * Together with the fields below it, this drives a 500 ms camera tilt that starts at angle
     * 2.0, eases to 0, and then restores savedCameraTransform.
     */
    private boolean transitioning;
    private int transitionDuration;
    private long transitionStartTime;
    /**
     * Alternates each frame between applying the tilt rotation and undoing it, so the matrix never
     * builds up rotation across frames.
     */
    private boolean transitionToggle;
    private float transitionStartAngle;
    private float transitionAngle;
    /**
     * Top-left of the black loading fill, 11% across and 87.5% down the screen, sitting just
     * inside the white track drawn from 10% and 87%.
     */
    private Action loadingBarPos = new Action((11 * Game.screenWidth) / 100, (int) (87.5f * Game.screenHeight) / 100);
    /**
     * Full width of the loading bar, 80% of screen width computed in integers: on a 240-pixel
     * screen it is 192.
     */
    private float scale = (80 * Game.screenWidth) / 100;
    /**
     * Width of the black loading fill, set to a percentage of scale at each loading step; for
     * example 50% of 192 gives 96 pixels.
     */
    private float loadingBarWidth;
    private Bitmap pauseScreen;
    private Bitmap gameOverScreen;
    private Bitmap saveMeScreen;
    /**
     * Top-left of the pause image in the bottom-right corner, which is the tap target that arms
     * and fires a pause.
     */
    private Action hudPos;
    /**
     * The pixel rectangles below are fixed offsets, not scaled to screen size, and are tested with
     * strict inequalities, so a tap exactly on an edge misses.
     */
    private Action resumeButtonPos;
    private Action restartButtonPos;
    private Action quitButtonPos;
    private int buttonWidth;
    private int buttonHeight;
    private Action namePos;
    private Action scorePos;
    private int nameWidth;
    private int nameHeight;
    private Action bestScorePos;
    private Action restartPos;
    private Action rankButtonPos;
    private int smallButtonWidth;
    private int smallButtonHeight;
    private Action rankPos;
    private Action totalCoinsPos;
    /**
     * Size of the two buttons at rankPos and fbPostPos on the game-over image.
     */
    private int fbButtonWidth;
    private int fbButtonHeight;
    private Action fbPostPos;
    /**
     * False until the first full load; restartGame sets it so the next load only resets existing
     * objects.
     */
    private boolean hasStarted;
    /**
     * Frames of countdown after a resume or revive; while it is positive, play and key input are
     * held.
     */
    private int countdown;
    /**
     * Coins a revive costs: 50 after resetState, doubled after each purchase while below 400.
     */
    private int saveMeCost;
    /**
     * Progress of the save-me timer bar, from 0 to 100 in steps of 2 per update.
     */
    private int animProgress;
    /**
     * Set when the screen is hidden during loading, so loading ends on the pause screen instead of
     * running.
     */
    public boolean resumeRequested = false;
    /**
     * Construction time, used by destroy to report how many seconds were played.
     */
    private long sessionStartTime;
    /**
     * Set by a press on the pause image; the release must find it set before pausing.
     */
    private boolean tapArmed = false;

    /**
     * Starts in the loading state with hasStarted false, so the first update performs the full
     * asset load.
     */
    GameScreen() {
        state = 104;
        hasStarted = false;
        resetState();
        sessionStartTime = System.currentTimeMillis();
    }

    /**
     * Puts the camera back at angle 0, cancels any turn, tilt or countdown and resets the revive
     * cost to 50; callers that must keep the cost save it first.
     */
    private void resetState() {
        cameraPosition = TransformUtil.newVector3(0f, 0.8f, 0.0f);
        cameraOffset = TransformUtil.newVector3(0f, 0f, -4.25f);
        cameraTarget = TransformUtil.newVector3(0f, 0.8f, 0.0f);
        stepsRemaining = 0;
        angleIndex = 0;
        transitioning = false;
        countdown = 0;
        saveMeCost = 50;

        // On devices without touch, the on-screen pointer stays hidden during play; pause and
        // death show it again.
        if(!GameMIDlet.instance.isTouchSupported()) {
            Game.instance.showPointer = false;
        }
    }

    /**
     * Runs one frame of whichever state is active; the loading branch does its work in a single
     * call and falls through to start the run.
     */
    public final void update() {
        if (state == 104) {

            // The first loading call only sets the flag and returns, so a frame of the loading
            // screen can be drawn before the heavy work below; the flag is cleared again at the
            // end of loading for the next restart.
            if (!Game.isLoaded) {
                Game.isLoaded = true;
                return;
            }

            // Full load on the first start; the else branch only resets objects built earlier.
            if (!hasStarted) {
                try {
                    instance = this;
                    font = new BitmapFont("/fonts/font_gameplay");
                    try {
                        // Each loading step advances loadingBarWidth to a higher percentage of
                        // scale, from 12% to 97%.
                        loadingBarWidth = ( 12 * scale)/ 100;
                        this.graphics3D = Graphics3D.getInstance();
                        cameraTransform = new Transform();
                        this.camera = new Camera();
                        // Aims the new camera matrix from cameraPosition along cameraOffset as set
                        // by resetState.
                        TransformUtil.lookAt(cameraTransform, cameraPosition, cameraOffset);
                        this.camera.setPerspective(70.0f, 0.6f, 0.5f, 30.0f);
                        this.light = new Light();
                        this.light.setMode(Light.AMBIENT);
                        this.light.setColor(0xffffff);
                        this.light.setIntensity(10.0f);
                        this.graphics3D.addLight(this.light, null);

                        loadingBarWidth = ( 32 * scale)/ 100;

                    } catch (Exception ex) {
                        // Any failure while building the camera or light ends the game with a
                        // message rather than continuing without 3D.
                        AppUtil.showErrorAndQuit("An error has occurred. Please restart your phone to play this game.");
                    }

                    // Accelerometer input arrives later through onTilt, and gestures are switched
                    // off again in destroy.
                    GameMIDlet.instance.startAccelerometer();
                    GameMIDlet.instance.enableGestures();

                    gameLogic = new MessageQueueHolder();
                    sceneObjects = new TrackWorld();
                    loadingBarWidth = (50 * scale)/ 100;
                    background = new ScrollingBackground();
                    loadingBarWidth = (62 * scale)/ 100;
                    hud = new HudImages();
                    loadingBarWidth = (82 * scale)/ 100;
                    runner = new Runner();

                    try {
                        // ======= sound=======
                        if (AppUtil.supportsMixing() && GameState.soundEnabled) {
                            // Sounds are swapped only when the device can mix them and sound is
                            // on; running out of memory here is ignored, so the game continues
                            // without them.
                            SoundManager.unloadSound(Screens.SOUND_MENU_MUSIC);
                            SoundManager.loadSound(Screens.JUMP_SOUND, 100, "/sounds/jump.wav", 1);
                            SoundManager.loadSound(Screens.SOUND_COIN, 100, "/sounds/coins.wav", 1);
                            SoundManager.loadSound(Screens.SOUND_GAME_OVER, 100, "/sounds/crash.wav", 1);
                        }
                    }
                    catch (OutOfMemoryError ome) {
                    }

                    loadingBarWidth = (90 * scale)/ 100;
                    monster = new Monster();
                    loadingBarWidth = (97 * scale)/ 100;
                    // Anchors the pause tap target to the image's actual size in the bottom-right
                    // corner.
                    hudPos = new Action(Game.screenWidth - hud.pauseImage.getWidth(), Game.screenHeight - hud.pauseImage.getHeight());
                    resumeButtonPos = new Action(23, 37);
                    restartButtonPos = new Action(23, 72);
                    quitButtonPos = new Action(23, 107);
                    buttonWidth = 82;
                    buttonHeight = 20;
                    namePos = new Action(39, 26);
                    scorePos = new Action(Game.screenWidth / 2, 29);
                    nameWidth = 52;
                    nameHeight = 21;
                    bestScorePos = new Action(Game.screenWidth / 2, 62);
                    restartPos = new Action(43, 72);
                    rankButtonPos = new Action(44, 94);
                    smallButtonWidth = 40;
                    smallButtonHeight = 12;
                    totalCoinsPos = new Action(25, 145);
                    rankPos = new Action(21, 113);
                    fbPostPos = new Action(78, 113);
                    fbButtonWidth = 28;
                    fbButtonHeight = 20;

                    // hidden while loading: open straight on the pause screen
                    if (resumeRequested) {
                        // pauseGame sets state 103; otherwise play starts, and both paths fall
                        // through to resume music and start the monster below.
                        pauseGame();
                    } else {
                        state = 101;
                    }

                    Game.isLoaded = false;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Restart path: resets camera, scene, background, runner and monster in place and
                // drops the game-over image; the bar values jump within one call, so they only
                // matter if a paint comes between steps.
                resetState();
                cameraTransform.setIdentity();
                TransformUtil.lookAt(cameraTransform, cameraPosition, cameraOffset);
                gameOverScreen = null;
                loadingBarWidth = ( 12 * scale)/ 100;
                loadingBarWidth = ( 32 * scale)/ 100;
                sceneObjects.reset();
                loadingBarWidth = (50 * scale)/ 100;
                background.reset();
                loadingBarWidth = (62 * scale)/ 100;
                runner.reset();
                loadingBarWidth = (82 * scale)/ 100;
                monster.reset();
                loadingBarWidth = (97 * scale)/ 100;
                // Frees the crash sound; the full-load branch is the one that loads it.
                SoundManager.unloadSound(Screens.SOUND_GAME_OVER);
                state = 101;
                Game.isLoaded = false;
            }

            if (GameState.music != null) {
                GameState.music.resume();
            }
            // Runs for both load paths, so every new run starts with the monster entering.
            monster.startRun();
            // Cleared so a later hide during play pauses normally rather than being treated as a
            // hide during loading.
            resumeRequested = false;
            return;
        }
        if (state == 101) {

            // Countdown from 4: the first step to 3 returns at once, and the steps to 2, 1 and 0
            // each sleep 800 ms, so play resumes only on the next update after reaching 0.
            if (countdown > 0) {
                countdown--;
                if (countdown != 3)
                    AppUtil.sleep(800);

                return;
            }
            MessageQueueHolder.update();
            // scroll the side tiles while the run goes on
            if (!Runner.isGameOver) {
                // Scroll offsets wrap modulo the tile size, so they stay below one tile and the
                // tile grid in paint always covers its edge.
                background.scrollY += 2.0f;
                background.scrollY %= (float) background.waterImage.getHeight();
                background.scrollX += background.scrollSpeed;
                background.scrollX %= (float) background.waterImage.getWidth();
            }
            sceneObjects.update();
            runner.update();
            // The monster's timer counts down every frame while it is active.
            if (monster.active) {
                monster.timer--;
                if (monster.data.state == Runner.ANIM_JUMP) {
                    // falling in until it rests
                    monster.position.y += monster.velocity.y;
                    monster.velocity.y += monster.gravity;
                    // Once the falling monster reaches groundY, it is snapped exactly onto it and
                    // switched to the run animation.
                    if (monster.position.y >= monster.groundY) {
                        monster.data.setState(Runner.ANIM_RUN, false, -1);
                        monster.position.y = monster.groundY;
                    }
                } else if (monster.timer < 0) {
                    // leaving through the bottom of the screen
                    monster.position.y += monster.exitSpeed;
                    if (monster.disabled) {
                        // A disabled monster is dropped as soon as it passes the screen bottom;
                        // otherwise it must fall a further quarter of its height before it is
                        // dropped.
                        if (monster.position.y > Game.screenHeight) {
                            monster.active = false;
                        }
                    } else if (monster.position.y > Game.screenHeight + monster.data.getHeight() / 4) {
                        monster.active = false;
                    }
                }
                // Animation errors for the monster are swallowed so the frame carries on.
                try {
                    monster.data.update();
                }
                catch (Exception e) {
                }
            }
            if (stepsRemaining > 0) {
                // Integer division leaves any remainder to later steps, so the total turn equals
                // pendingDistance; for example 10 over 3 steps gives 3, then 7/2 = 3, then 4.
                int angleDelta = pendingDistance / stepsRemaining;
                angleIndex += angleDelta;
                angleIndex = RingQueue.normalizeAngle(angleIndex);
                pendingDistance -= angleDelta;
                // Places the look offset on a circle of radius cameraRadius at the new angle.
                cameraOffset = TransformUtil.newVector3(cameraRadius * RingQueue.sin(angleIndex), 0, -cameraRadius * RingQueue.cos(angleIndex));

                // Change in sin and cos between the previous and new angle, scaled by -tiltScale,
                // which becomes the shift applied to the track pieces for this step.
                float[] offsetDelta = TransformUtil.newVector3(RingQueue.sin(RingQueue.normalizeAngle(angleIndex - angleDelta)) - RingQueue.sin(angleIndex), 0.0f, RingQueue.cos(angleIndex) - RingQueue.cos(RingQueue.normalizeAngle(angleIndex - angleDelta)));
                offsetDelta[0] *= -tiltScale;
                offsetDelta[1] *= -tiltScale;
                offsetDelta[2] *= -tiltScale;

                // The axis the runner is not moving along has its shift halved.
                if (Runner.direction[2] == 0.0f) {
                    offsetDelta[0] = offsetDelta[0] / 2.0f;
                } else {
                    offsetDelta[2] = offsetDelta[2] / 2.0f;
                }
                TrackWorld.shiftPieces(offsetDelta);
                TransformUtil.lookAt(cameraTransform, cameraPosition, cameraOffset);
                stepsRemaining--;
            }
            // Runs after the turn step so any easing lerpCamera does builds on this frame's
            // lookAt.
            lerpCamera();
            if (transitioning) {
                int elapsed = (int) (System.currentTimeMillis() - transitionStartTime);
                if (elapsed < transitionDuration) {
                    if (transitionToggle) {
                        transitionToggle = false;
                        // Angle falls linearly from transitionStartAngle to 0 over
                        // transitionDuration; at 250 ms of 500 it is 1.0.
                        transitionAngle = transitionStartAngle + ((float) elapsed / transitionDuration) * (0.0f - transitionStartAngle);
                        TransformUtil.rotateKeepPosition(cameraTransform, 0.0f, transitionAngle, transitionAngle);
                        return;
                    }
                    transitionToggle = true;
                    // Undoes the previous frame's rotation, so the tilt only shows on alternate
                    // frames.
                    TransformUtil.rotateKeepPosition(cameraTransform, 0.0f, -transitionAngle, -transitionAngle);
                    return;
                }
                transitioning = false;
                // When the duration ends, the saved pre-tilt matrix is restored exactly, removing
                // any drift left by the rotate and unrotate pairs.
                cameraTransform.set(savedCameraTransform);
                return;
            }
            return;
        }
        // The save-me offer expires after 50 updates (100 / 2), then falls through to the
        // game-over screen.
        if (state != 103 && state == 105) {
            animProgress += 2;
            if (animProgress >= 100) {
                showGameOver();
            }
        }
    }


    /**
     * Draws the current state; the 105 overlay at the end is drawn over the running scene from the
     * 101/105 branch.
     */
    public final void paint(Graphics g) {
        if (state == 104) {
            // Loading screen: a sky-blue fill, a white bar track and the black fill whose width
            // update advances.
            Bitmap.fillRectRgb(g, 0, 0, Game.screenWidth, Game.screenHeight, 112, 191, 254);
            Bitmap.fillRectRgb(g, (10 * Game.screenWidth) / 100, (87 * Game.screenHeight) / 100, (80 * Game.screenWidth) / 100, (int) (2.7f * Game.screenHeight) / 100, 255, 255, 255);
            Bitmap.fillRectRgb(g, loadingBarPos.x, loadingBarPos.y, (int) loadingBarWidth, (int) (1.5 * Game.screenHeight) / 100, 0, 0, 0);
            // The gameplay font exists only after loading begins, so the first frame falls back to
            // the shared menu font.
            if (font != null) {
                font.drawString("Loading", g, Game.screenWidth / 2 - font.getStringWidth("Loading") / 2, Game.screenHeight / 2 - font.getHeight() / 2);
            } else {
                GameState.font.drawString("Loading", g, Game.screenWidth / 2 - GameState.font.getStringWidth("Loading") / 2, Game.screenHeight / 2 - GameState.font.getHeight() / 2);
            }
        }
        else if (state == 101 || state == 105) {
            // side tiles, scrolling on both edges
            for (int row = 0; row < 9; row++) {
                // Nine rows by four columns of tiles on each side; the left set moves left by
                // scrollX, the right set moves right, and both move down by scrollY from 25% of
                // the screen height.
                for (int col = 0; col < 4; col++) {
                    Bitmap.drawBitmap(g, background.waterImage, col * background.waterImage.getWidth() - (int) background.scrollX,
                            Game.screenHeight * 25 / 100 + (int) background.scrollY + background.waterImage.getHeight() * row);
                    Bitmap.drawBitmap(g, background.waterImage, Game.screenWidth - 4 * background.waterImage.getWidth() + col * background.waterImage.getWidth() + (int) background.scrollX,
                            Game.screenHeight * 25 / 100 + (int) background.scrollY + background.waterImage.getHeight() * row);
                }
            }
            Bitmap.drawBitmap(g, background.background1Image, 0, 0);
	        // First 3D pass: the ten track-piece slots, drawn between the two background bitmaps.
	        graphics3D.bindTarget(g, false, 0);
	        graphics3D.setViewport(0, 0, Game.screenWidth, Game.screenHeight);
	        graphics3D.setCamera(camera, cameraTransform);
            for (int i = 0; i < 10; i++) {
                ObjectInstance obj = TrackWorld.pieces.items[i];
                // An index of -1 marks an empty slot; otherwise it selects the appearance used to
                // render the piece.
                if (obj.index != -1) {
                    graphics3D.render(obj.model.vertices, obj.model.indices, obj.model.appearances[obj.index], obj.transform);
                    if (sceneObjects.turnedAround) {
                        // second copy reflected to the other side of the track
                        Transform mirror = new Transform(obj.transform);
                        // Moves the copy by twice the absolute translation along the forward axis,
                        // placing it on the opposite side of the track.
                        TransformUtil.translate(mirror, -2.0f * Math.abs(TransformUtil.getTranslationX(mirror)) * TrackWorld.forward[0], 0.0f,
                                -2.0f * Math.abs(TransformUtil.getTranslationZ(mirror)) * TrackWorld.forward[2]);
                        graphics3D.render(obj.model.vertices, obj.model.indices, obj.model.appearances[obj.index], mirror);
                    }
                }
            }
            graphics3D.releaseTarget();
            // background2Image is drawn directly below background1Image, over the pieces just
            // rendered.
            Bitmap.drawBitmap(g, background.background2Image, 0, background.background1Image.getHeight());
            // sliding: runner is drawn below the scene objects
            if(runner.data.state == Runner.ANIM_SLIDE){
                // While sliding, the runner and monster are drawn before the scene objects so
                // those objects cover them; otherwise they are drawn after.
                runner.render(g);
                monster.render(g);
            }

	        // Second 3D pass for the scene's own objects, bound again because the 2D drawing above
	        // required releasing the target.
	        graphics3D.bindTarget(g, false, 0);
	        graphics3D.setViewport(0, 0, Game.screenWidth, Game.screenHeight);
	        graphics3D.setCamera(camera, cameraTransform);
            sceneObjects.render(graphics3D);
            graphics3D.releaseTarget();

            if(runner.data.state != Runner.ANIM_SLIDE){
                runner.render(g);
                monster.render(g);
            }
            Bitmap.drawBitmap(g, hud.header1Image, Game.screenWidth - hud.header1Image.getWidth(), 0);
            Bitmap.drawBitmap(g, hud.header2Image, 0, 0);
            Bitmap.drawBitmap(g, hud.pauseImage, Game.screenWidth - hud.pauseImage.getWidth(), Game.screenHeight - hud.pauseImage.getHeight());
            // Combo meter 2 pixels wide whose bottom stays at y = 80 and whose height is 50 *
            // comboCount / MAX_COMBO; at half the maximum it spans y 55 to 80.
            Bitmap.fillRectRgb(g, 2, 80 - 50 * Runner.comboCount / Runner.MAX_COMBO, 2, 50 * Runner.comboCount / Runner.MAX_COMBO, 255, 255, 68);
            // Distance and score are right-aligned, one digitWidth in from the right edge, at 2%
            // and 9% of screen height.
            GameState.font.drawString(String.valueOf((int) Runner.distance), g, Game.screenWidth - GameState.font.getStringWidth(String.valueOf((int) Runner.distance)) - hud.digitWidth, Game.screenHeight * 2 / 100);
            GameState.font.drawString(String.valueOf(Runner.score), g, Game.screenWidth - GameState.font.getStringWidth(String.valueOf(Runner.score)) - hud.digitWidth, Game.screenHeight * 9 / 100);
            MessageQueueHolder.render(g);
            if (countdown > 0) {
                font.drawString(String.valueOf(countdown), g, Game.screenWidth/2, Game.screenHeight/4);
            }
        } else if (state == 103) {
            // The pause image is loaded on first paint and dropped by resume, restart and death,
            // so it is read from disk again each time.
            if (pauseScreen == null) {
                pauseScreen = new Bitmap("/images/gameplay/pause_screen.png");
            }
            Bitmap.drawBitmap(g, pauseScreen, Game.screenWidth / 2 - pauseScreen.getWidth() / 2, Game.screenHeight / 2 - pauseScreen.getHeight() / 2);
        } else if (state == 102) {
            Bitmap.drawBitmap(g, gameOverScreen, Game.screenWidth / 2 - gameOverScreen.getWidth() / 2, Game.screenHeight / 2 - gameOverScreen.getHeight() / 2);
            // The game-over card shows the stored name, this run's distance and the total coins.
            String name = "" + Game.instance.topName;
            GameState.font.drawString(name, g, scorePos.x - GameState.font.getStringWidth(name) / 2, scorePos.y - GameState.font.getHeight() / 2);
            name = "" + (int) Runner.distance;
            GameState.font.drawString(name, g, bestScorePos.x - GameState.font.getStringWidth(name) / 2, bestScorePos.y - GameState.font.getHeight() / 2);
            name = GameState.totalCoins + "";
            GameState.font.drawString(name, g, totalCoinsPos.x, totalCoinsPos.y - GameState.font.getHeight() / 2);
        }
        if (state == 105) {
            // over the run, which the branch above drew
            Bitmap.drawBitmap(g, saveMeScreen, Game.screenWidth / 2 - saveMeScreen.getWidth() / 2, Game.screenHeight / 2 - saveMeScreen.getHeight() / 2);
            GameState.font.drawString(String.valueOf(saveMeCost), g, (45 * Game.screenWidth) / 100, (50 * Game.screenHeight) / 100);
            // Timer bar: a white frame at 80% of the image width, with a black fill inset by 1
            // pixel that grows with animProgress; at 50 the fill is half of the inner width.
            Bitmap.fillRectRgb(g, (Game.screenWidth / 2 - (saveMeScreen.getWidth() * 40) / 100), (Game.screenHeight / 2 + (saveMeScreen.getHeight() * 30) / 100), (saveMeScreen.getWidth() * 80) / 100, 5, 255, 255, 255);
            Bitmap.fillRectRgb(g, (Game.screenWidth / 2 - (saveMeScreen.getWidth() * 40) / 100) + 1, (Game.screenHeight / 2 + (saveMeScreen.getHeight() * 30) / 100) + 1, (((saveMeScreen.getWidth() * 80) / 100) - 2) * animProgress / 100, 3, 0, 0, 0);
        }
    }

    /**
     * Keys act only while running and after any countdown has finished; each move is mapped to two
     * key codes.
     */
    public final void keyPressed(int keyCode) {
        if (state == 101 && countdown <= 0) {

            if (state == 101) {
                if (keyCode == 117 || keyCode == 109) {
                    runner.dodgeRight();
                } else {
                    if (keyCode == 116 || keyCode == 107) {
                        runner.dodgeLeft();
                    } else {
                        if (keyCode == 114 || keyCode == 105) {
                            runner.jump();
                        } else {
                            if (keyCode == 115 || keyCode == 111) {
                                runner.slide();
                            } else if (keyCode == 110) {
                                // Tilt keys send a fixed lean of ±0.15, which keyReleased sets
                                // back to 0.
                                runner.onTilt(0.15f);
                            } else if (keyCode == 112) {
                                runner.onTilt(-0.15f);
                            }
                        }
                    }
                }
            }


            // This code pauses the game and is checked after the move keys.
            if (keyCode == 102) {
                pauseGame();
            }
        }
    }

    public final void keyReleased(int keyCode) {
        if (state == 101) {
            if (keyCode == 110) {
                runner.onTilt(0);
            } else if (keyCode == 112) {
                runner.onTilt(0);
            }
        }
    }

    /**
     * Running: a press on the pause image only arms the tap, and pointerReleased does the pausing;
     * no tap is taken once the runner is dead or the game is over.
     */
    public final void pointerPressed(int x, int y) {
        if (state == 101) {
            if (x > hudPos.x && x < hudPos.x + hud.pauseImage.getWidth() && y > hudPos.y && y < hudPos.y + hud.pauseImage.getHeight() && !Runner.isDead && !Runner.isGameOver) {
                tapArmed = true;
            }
        } else if (state == 103) {
            if (x > resumeButtonPos.x && x < resumeButtonPos.x + buttonWidth && y > resumeButtonPos.y && y < resumeButtonPos.y + buttonHeight) {
                resumeGame();
            } else if (x > restartButtonPos.x && x < restartButtonPos.x + buttonWidth && y > restartButtonPos.y && y < restartButtonPos.y + buttonHeight) {
                // Dropping the pause image before restarting means a later pause loads it again.
                pauseScreen = null;
                restartGame();
            } else if (x > quitButtonPos.x && x < quitButtonPos.x + buttonWidth && y > quitButtonPos.y && y < quitButtonPos.y + buttonHeight) {
                quitGame();
            }
        } else if (state == 102) {
            // Game-over taps are tested in order (name, restart, the button that quits, the rank
            // button, then the post button), so where rectangles overlap the earlier one wins.
            if ((x > namePos.x && x < namePos.x + nameWidth) && y > namePos.y && y < namePos.y + nameHeight) {
                System.out.println(" tap to change");
                GameMIDlet.instance.getUserInput();
            } else if ((x > restartPos.x && x < restartPos.x + smallButtonWidth && y > restartPos.y) && y < restartPos.y + smallButtonHeight) {
                System.out.println(" Restart");
                restartGame();
            } else if ((x > rankButtonPos.x && x < rankButtonPos.x + smallButtonWidth && y > rankButtonPos.y) && y < rankButtonPos.y + smallButtonHeight) {
                quitGame();
            } else if ((x > rankPos.x && x < rankPos.x + fbButtonWidth && y > rankPos.y && y < rankPos.y + fbButtonHeight)) {
                System.out.println(" show rank");
                GameState.changeState(305);
            } else if ((x > fbPostPos.x && x < fbPostPos.x + fbButtonWidth && y > fbPostPos.y && y < fbPostPos.y + fbButtonHeight)) {
                System.out.println(" post on fb");
                // Sends the stored best score, or 0 when none has been saved, instead of this
                // run's distance.
                String value = PreferenceStore.readValue("topScore");
                float score = 0;
                if (value != null) {
                    score = Float.parseFloat(value.trim());
                }

                AppUtil.sendValue((int) score, "http://scores.example/fbPost/foxrun3d_score_feed.php");
            }
        } else if (state == 105) {
            // In the save-me state, any tap inside the overlay image (edges included) buys the
            // revive.
            if (x >= Game.screenWidth / 2 - saveMeScreen.getWidth() / 2 && x <= Game.screenWidth / 2 + saveMeScreen.getWidth() / 2 && y >= Game.screenHeight / 2 - saveMeScreen.getHeight() / 2 && y <= Game.screenHeight / 2 + saveMeScreen.getHeight() / 2) {

                SoundManager.playSound(Screens.REVIVE_SOUND);
                // When the runner died, the scene and runner are rebuilt, with score, multiplier,
                // distance, speed and combo carried over.
                if (Runner.isDead) {
                    // resetState would set the cost back to 50, so the current cost is kept across
                    // the call.
                    int buyCost = saveMeCost;
                    resetState();
                    saveMeCost = buyCost;
                    cameraTransform.setIdentity();
                    TransformUtil.lookAt(cameraTransform, cameraPosition, cameraOffset);
                    int objpos = sceneObjects.mapLoader.currentMap.frameCount;
                    sceneObjects.reset();
                    int savedScore;
                    int savedMultiplier;
                    savedScore = Runner.score;
                    savedMultiplier = Runner.multiplier;
                    float savedDistance = Runner.distance;
                    float savedSpeed = Runner.scrollSpeed;
                    int savedCombo = Runner.comboCount;
                    runner.reset();
                    Runner.score = savedScore;
                    Runner.multiplier = savedMultiplier;
                    Runner.distance = savedDistance;
                    Runner.scrollSpeed = savedSpeed;
                    Runner.comboCount = savedCombo;

                    // The scene is moved forward to seven frames before the death point; for
                    // example, dying at frame 40 recycles pieces until frameCount reaches 33, and
                    // then further pieces until the runner's path is clear.
                    objpos -= 7;
                    while (sceneObjects.mapLoader.currentMap.frameCount < objpos) {
                        sceneObjects.recyclePiece();
                    }
                    while (!runner.isPathClear()) {
                        sceneObjects.recyclePiece();
                    }
                } else if (TrackWorld.billboards.size() > 0) {
                    // When the runner is not dead, the revive only removes the first billboard, if
                    // there is one.
                    TrackWorld.billboards.removeElementAt(0);
                }

                // Play resumes after the same four-step countdown used by resumeGame.
                countdown = 4;
                Runner.isGameOver = false;
                Runner.isDead = false;
                runner.isDodging = false;
                runner.from.x = Game.screenWidth / 2;
                Runner.isLanding = false;
                runner.resetAnimation();
                lerpCamera();

                runner.from.y = runner.groundY;
                monster.active = false;

                // Starts the runner's blink period after the revive.
                runner.blinkTimer = 100;
                runner.data.setState(Runner.ANIM_RUN, false, -1);
                // The cost is charged only here; onPlayerDied offered the revive only when coins
                // were strictly above the cost.
                GameState.totalCoins -= saveMeCost;
                PreferenceStore.saveValue("totalCoins", GameState.totalCoins + "");

                // The cost doubles 50, 100, 200, 400 and then stays at 400, because 400 is not
                // below 400.
                if (saveMeCost < 400)
                    saveMeCost = saveMeCost << 1;

                saveMeScreen = null;
                state = 101;
            }
        }
    }

    /**
     * Pauses only when both the press and the release fall on the pause image; the armed flag is
     * cleared on every release.
     */
    public final void pointerReleased(int x, int y) {
        if (state == 101 && (x > hudPos.x && x < hudPos.x + hud.pauseImage.getWidth()) && y > hudPos.y && y < hudPos.y + hud.pauseImage.getHeight() && !Runner.isDead && !Runner.isGameOver && tapArmed) {
            pauseGame();
        }
        tapArmed = false;
    }

    public final void pointerDragged(int x, int y) {
    }

    /**
     * Back pauses during play, resumes from pause and quits from game over; it does nothing while
     * loading or in the save-me state.
     */
    public final void onBack() {
        if (state == 101) {
            pauseGame();
        } else if (state == 103) {
            resumeGame();
        } else if (state == 102) {
            quitGame();
        }
    }

    /**
     * Repeat events use their own set of key codes and follow the same countdown and state gate as
     * keyPressed.
     */
    public final void keyRepeated(int keyCode) {
        if (countdown > 0 || state != 101) {
            return;
        }
        if (keyCode == 118) {
            runner.dodgeLeft();
        } else if (keyCode == 119) {
            runner.dodgeRight();
        } else if (keyCode == 120) {
            runner.jump();
        } else if (keyCode == 121) {
            runner.slide();
        }
    }

    // ============ Virtual Methods

    public final void hideNotify() {
        // Hidden while loading: the pause is deferred through resumeRequested, since the pause
        // fields may not be ready yet.
        if (state == 104) {
            resumeRequested = true;
        } else if (state == 101) {
            // pauseGame also pauses the music, so the extra pause here repeats that step.
            pauseGame();
            if (GameState.music != null) {
                GameState.music.pause();
            }

        } else if (state == 103 || state == 102 || state == 105) {
            if (GameState.music != null) {
                GameState.music.pause();
            }

        }
    }

    /**
     * Music resumes in every state except loading, where the load branch resumes it itself.
     */
    public final void showNotify() {
        if (state == 103 || state == 102 || state == 105 || state == 101) {
            if (GameState.music != null) {
                GameState.music.resume();
            }
        }

        // Shown again before loading ends, the deferred pause is cancelled and the run starts
        // normally.
        if (state == 104) {
            resumeRequested = false;
        }
    }

    /**
     * Reports the play time, stops audio and gestures, then nulls the fields, including the static
     * ones, so a new screen must load from scratch.
     */
    public final void destroy() {

        // Whole seconds since the constructor ran, cut down by integer division.
        int playedSeconds = (int)((System.currentTimeMillis() - sessionStartTime) / 1000);
        // The event is sent only when GameMIDlet.iap is false, and any exception from tracking is
        // ignored.
        if(!GameMIDlet.iap){
            try{
                GameMIDlet.tracker.trackEvent(new TrackerEvent("/GamePlayView", "gameplayTimeSeconds", playedSeconds+"", null));
            }
            catch(Exception i){}
        }

        if (GameState.music != null) {
            GameState.music.pause();
        }
        // Releasing and then re-initialising leaves SoundManager empty for the next screen.
        SoundManager.releaseAll();
        SoundManager.init();
        GameMIDlet.instance.disableGestures();

        // Nullify all the variables referring to any objects to release memory.

        instance = null;
        graphics3D = null;
        light = null;
        sceneObjects = null;
        background = null;
        hud = null;
        // The shadow image is cleared through runner, so this must come before runner is nulled.
        runner.shadowImage = null;
        runner = null;
        monster = null;
        camera = null;
        cameraTransform = null;
        loadingBarPos = null;
        pauseScreen = null;
        gameOverScreen = null;
        saveMeScreen = null;

        namePos = null;
        scorePos = null;
        totalCoinsPos = null;

        bestScorePos = null;
        restartPos = null;
        rankButtonPos = null;

        rankPos = null;
        fbPostPos = null;
        hudPos = null;
        resumeButtonPos = null;
        restartButtonPos = null;
        quitButtonPos = null;
        font = null;


    }

    public final void onTilt(double x, double y) {
        if (state == 101) {
            // Passes the ratio of the two accelerometer readings to the runner as its lean.
            runner.onTilt((float) (x/y));
        }
    }

    /**
     * Handles the name typed after a prompt: blank input is ignored, and a name that differs only
     * in case leaves the stored values unchanged.
     */
    public final void onText(String string) {
        string = string.trim();
        if(string.equalsIgnoreCase("")) return;
        if (!string.equalsIgnoreCase(Game.instance.topName)) {
            Game.instance.topName = string;
            // The new name keeps the higher of the stored best and this run's distance, saved as a
            // whole number.
            Game.instance.topScore = Math.max(Game.instance.topScore, Runner.distance);
            PreferenceStore.saveValue("topName", Game.instance.topName);
            PreferenceStore.saveValue("topScore", (int) Game.instance.topScore + "");
        }
    }


    /**
     * Starts a camera turn of distance angle units spread over three updates; tiltScale takes the
     * piece's translation on the axis the runner moves along.
     */
    final void beginSegment(int distance, int steps, float[] trackPosition, ObjectInstance obj) {
        pendingDistance = distance;
        stepsRemaining = 3;
        float f;
        if (Runner.direction[2] != 0.0f) {
            f = TransformUtil.getTranslationZ(obj.transform);
        } else {
            f = TransformUtil.getTranslationX(obj.transform);
        }
        tiltScale = Math.abs(f);
        // Matches the 4.25 length of the starting cameraOffset, so the circle in update begins
        // where resetState put the camera.
        cameraRadius = 4.25f;
    }

    // ============ private method
    private void lerpCamera() {
        // Each call moves one interpolationFrames-th of the remaining gap, so the target is
        // reached exactly on the last frame; a gap of 0.6 over 3 frames moves 0.2 each time.
        if (interpolationFrames <= 0) {
            return;
        }
        float dx = (cameraPosition[0] - cameraTarget[0]) / interpolationFrames;
        float dy = (cameraPosition[1] - cameraTarget[1]) / interpolationFrames;
        interpolationFrames--;
        cameraPosition[0] = cameraPosition[0] - dx;
        cameraPosition[1] = cameraPosition[1] - dy;
        TransformUtil.lookAt(cameraTransform, cameraPosition, cameraOffset);
    }

    /**
     * Restarts the tilt with a fixed 500 ms duration and a start angle of 2.0.
     */
    public final void startCameraTilt(int frames, float totalAngle) {
        // A running tilt is undone first, so the saved matrix below never holds a tilted camera.
        if (transitioning) {
            cameraTransform.set(savedCameraTransform);
        }
        transitioning = true;
        transitionDuration = 500;
        transitionStartTime = System.currentTimeMillis();
        transitionStartAngle = 2.0f;
        savedCameraTransform.set(cameraTransform);
        transitionToggle = true;
    }

    /**
     * Sends the screen back to loading with hasStarted set, so the next update takes the reset
     * branch and not the full load.
     */
    private void restartGame() {
        loadingBarWidth =  (0 * scale)/ 100;
        state = 104;
        hasStarted = true;

        if(!GameMIDlet.instance.isTouchSupported()) {
            Game.instance.showPointer = false;
        }
    }
    /**
     * In the tutorial, death restarts at once, with no coin payout and no save-me offer.
     */
    public final void onPlayerDied() {

        if(GameState.showTutorial){
            restartGame();
            return;
        }

        // Banks this run's score as coins and zeroes it before the save-me check below.
        GameState.totalCoins += Runner.score;
        PreferenceStore.saveValue("totalCoins", GameState.totalCoins + "");
        Runner.score = 0;

        if(!GameMIDlet.instance.isTouchSupported()) {
            Game.instance.showPointer = true;
            Game.instance.pointerPosition.x = 50 * Game.screenWidth / 100;
            Game.instance.pointerPosition.y = Game.screenHeight / 2;
        }

        // The offer needs strictly more coins than the cost: with 50 coins and a cost of 50, the
        // game goes straight to game over.
        if (GameState.totalCoins > saveMeCost) {
            pauseScreen = null;
            saveMeScreen = new Bitmap("/images/gameplay/saveme.png");
            animProgress = 0;
            state = 105;
        } else {
            showGameOver();
        }
    }

    /**
     * Also reached when the save-me timer runs out; it saves the coin total and any new best
     * distance as a whole number.
     */
    private void showGameOver() {
        state = 102;
        saveMeScreen = null;
        GameState.totalCoins += Runner.score;
        PreferenceStore.saveValue("totalCoins", GameState.totalCoins + "");
        if (Runner.distance > Game.instance.topScore) {
            PreferenceStore.saveValue("topScore", (int) Runner.distance + "");
            Game.instance.topScore = Runner.distance;
        }
        // A name still equal to "Player" (ignoring case) prompts for input, and the answer arrives
        // in onText.
        if(Game.instance.topName.equalsIgnoreCase("Player")) {
            GameMIDlet.instance.getUserInput();
        }
        pauseScreen = null;
        gameOverScreen = new Bitmap("images/gameplay/game_over.png");
    }

    /**
     * Static, so it changes only the shared state and statics; it is also called before loading
     * has fully finished.
     */
    private static void pauseGame() {
        System.out.println(" pause");
        state = 103;
        SoundManager.stopSound(Screens.SOUND_COIN);
        if (GameState.music != null) {
            GameState.music.pause();
        }

        // Non-touch devices get a pointer centred on screen for pressing the pause buttons.
        if(!GameMIDlet.instance.isTouchSupported()) {
            Game.instance.showPointer = true;
            Game.instance.pointerPosition.x = 50 * Game.screenWidth / 100;
            Game.instance.pointerPosition.y = Game.screenHeight / 2;
        }
    }

    private void resumeGame() {
        tapArmed = false;
        // Resuming goes through the same countdown as a revive before play continues.
        countdown = 4;
        state = 101;
        Game.instance.showPointer = false;
        if (GameState.music != null) {
            GameState.music.resume();
        }
        pauseScreen = null;
    }

    /**
     * Leaves gameplay by asking GameState for state 302; this screen's resources are released only
     * when destroy is called.
     */
    private static void quitGame() {
        System.out.println(" Quit");
        GameState.changeState(302);
    }
}
