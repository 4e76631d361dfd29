/*
 * Main menu screen with two button pages drawn and hit-tested in the same five slots. The first
 * paint shows only the background and "Please wait" and clears firstFrame; the next update loads
 * every button bitmap, lays out the slots and starts menu music. Input handlers mostly just record
 * a code in pendingAction, and update carries it out on its next call by switching state, flipping
 * the page or quitting.
 */
package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PreferenceStore;
import com.taltavik.platform.SoundPlayer;

import javax.microedition.lcdui.Graphics;

public final class MenuState extends Screen
{
  private Bitmap background;
  private Bitmap playButton;
  private Bitmap scoreButton;
  private Bitmap aboutButton;
  private Bitmap moreButton;
  private Bitmap quitButton;
  private Bitmap soundOnButton;
  private Bitmap soundOffButton;
  private Bitmap tutorialOnButton;
  private Bitmap helpButton;
  private Bitmap feedbackButton;
  private Bitmap backButton;
  private Bitmap tutorialOffButton;
  private Vector2 playPos;
  private Vector2 scorePos;
  private Vector2 aboutPos;
  private Vector2 morePos;
  private Vector2 quitPos;
  private Vector2 helpPos;
  private Action screenOffset;
  private Action buttonSize;
  private int buttonGap;
  /**
   * Until paint clears this, update and the input handlers do nothing, so loading starts only
   * after the wait message has been drawn.
   */
  private boolean firstFrame = true;
  /**
   * 0 is the main page (play, score, about, more, quit); 1 is the settings page (help, sound,
   * tutorial, feedback, back) in the same slots.
   */
  private int menuMode = 0;
  /**
   * -1 means nothing pending; any other value is a code set by input and consumed by the next
   * update.
   */
  private int pendingAction = -1;
  /**
   * Static and not released by destroy, so a rebuilt menu reuses it; only the play action releases
   * it and sets it to null.
   */
  public static SoundPlayer menuMusic;

  MenuState()
  {
    this.background = new Bitmap("images/menu/menu_screen.png");
  }

  public final void update()
  {
    if (this.firstFrame) {
      return;
    }
    // A null play button means assets are not loaded yet, so this block runs once per instance, on
    // the first update after the wait frame.
    if (this.playButton == null)
    {
      this.playButton = new Bitmap("images/menu/play.png");
      this.scoreButton = new Bitmap("images/menu/score.png");
      this.aboutButton = new Bitmap("images/menu/about.png");
      this.moreButton = new Bitmap("images/menu/more.png");
      this.quitButton = new Bitmap("images/menu/quit.png");
      new Bitmap("/images/menu/removeAds.png");
      this.soundOnButton = new Bitmap("images/menu/sound_on.png");
      this.soundOffButton = new Bitmap("images/menu/sound_off.png");
      this.tutorialOnButton = new Bitmap("images/menu/tutorial_on.png");
      this.tutorialOffButton = new Bitmap("images/menu/tutorial_off.png");
      this.helpButton = new Bitmap("images/menu/help.png");
      this.feedbackButton = new Bitmap("images/menu/feedback.png");
      this.backButton = new Bitmap("images/menu/back.png");

      // Two integer truncations make the gap about 3% of the button height: a 50-pixel button
      // gives 30*50/100 = 15, then 15/10 = 1 pixel.
      this.buttonGap = (30 * this.playButton.getHeight() / 100);
      this.buttonGap /= 10;

      // Slots stack down from a fixed (63, 55), one button height plus the gap apart; they are
      // absolute coordinates, not shifted by screenOffset.
      this.playPos = new Vector2(63.0F, 55.0F);
      this.scorePos = new Vector2(this.playPos.x, this.playPos.y + this.playButton.getHeight() + this.buttonGap);
      this.aboutPos = new Vector2(this.playPos.x, this.scorePos.y + this.playButton.getHeight() + this.buttonGap);
      this.morePos = new Vector2(this.playPos.x, this.aboutPos.y + this.playButton.getHeight() + this.buttonGap);
      this.quitPos = new Vector2(this.playPos.x, this.morePos.y + this.playButton.getHeight() + this.buttonGap);
      this.helpPos = new Vector2(this.playPos.x, this.quitPos.y + this.playButton.getHeight() + this.buttonGap);
      this.buttonSize = new Action(this.playButton.getWidth(), this.playButton.getHeight());
      // Centres the background: a 240-pixel screen and a 200-pixel image give an x offset of 120 -
      // 100 = 20.
      this.screenOffset = new Action(Game.screenWidth / 2 - this.background.getWidth() / 2, Game.screenHeight / 2 - this.background.getHeight() / 2);

      if (menuMusic == null) {
        menuMusic = new SoundPlayer(100, "/sounds/menu", -1);
      }

      menuMusic.startPlayThreadIfEnabled();

      // Without touch input the game's own pointer is shown, starting at the screen centre.
      if (!GameMIDlet.instance.isTouchSupported()) {
        Game.instance.showPointer = true;
        Game.instance.pointerPosition.x = (50 * Game.screenWidth / 100);
        Game.instance.pointerPosition.y = (Game.screenHeight / 2);
      }

    }

    switch (this.pendingAction)
    {
    // changeState destroys this screen first; the menu music is then stopped and released, so the
    // next menu creates a fresh player.
    case 101:
      GameState.changeState(306);
      this.pendingAction = -1;
      menuMusic.startStopThread();
      menuMusic.release();
      menuMusic = null;
      return;
    case 102:
      GameState.changeState(305);
      this.pendingAction = -1;
      return;
    case 106:
      GameState.changeState(303);
      this.pendingAction = -1;
      return;
    case 103:
      GameState.changeState(304);
      this.pendingAction = -1;
      return;
    case 104:
      // Only the page flips; paint and the hit tests follow menuMode on the next frame.
      this.menuMode = 1;
      this.pendingAction = -1;
      return;
    case 110:
      this.menuMode = 0;
      this.pendingAction = -1;
      return;
    // Quit goes through an ad screen unless iap is set, in which case the app exits; changeState
    // is not used, so this screen is destroyed here directly.
    case 105:
      if (!GameMIDlet.iap)
        Game.currentCanvas = new AdScreen(102);
      else {
        GameMIDlet.instance.exit();
      }
      destroy();
      this.pendingAction = -1;
      return;
    case 108:
      this.pendingAction = -1;
      return;
    case 109:
      this.pendingAction = -1;
    }
  }

  public final void paint(Graphics g)
  {
    // Also covers the frame after firstFrame is cleared but before update has loaded the layout,
    // when screenOffset is still null.
    if (this.firstFrame || this.screenOffset == null) {
      Bitmap.drawBitmap(g, this.background, 0, 0);
      GameState.font.drawString("Please wait", g, Game.screenWidth / 2 - GameState.font.getStringWidth("Please wait") / 2, Game.screenHeight / 2);

      this.firstFrame = false;
      return;
    }
    Bitmap.drawBitmap(g, this.background, this.screenOffset.x, this.screenOffset.y);

    if (this.menuMode == 0) {
      Bitmap.drawBitmap(g, this.playButton, (int)this.playPos.x, (int)this.playPos.y);
      Bitmap.drawBitmap(g, this.scoreButton, (int)this.scorePos.x, (int)this.scorePos.y);
      Bitmap.drawBitmap(g, this.aboutButton, (int)this.aboutPos.x, (int)this.aboutPos.y);
      Bitmap.drawBitmap(g, this.moreButton, (int)this.morePos.x, (int)this.morePos.y);
      Bitmap.drawBitmap(g, this.quitButton, (int)this.quitPos.x, (int)this.quitPos.y);
    } else {
      Bitmap.drawBitmap(g, this.helpButton, (int)this.playPos.x, (int)this.playPos.y);
      if (GameState.soundEnabled)
        Bitmap.drawBitmap(g, this.soundOnButton, (int)this.scorePos.x, (int)this.scorePos.y);
      else {
        Bitmap.drawBitmap(g, this.soundOffButton, (int)this.scorePos.x, (int)this.scorePos.y);
      }
      if (GameState.showTutorial)
        Bitmap.drawBitmap(g, this.tutorialOnButton, (int)this.aboutPos.x, (int)this.aboutPos.y);
      else {
        Bitmap.drawBitmap(g, this.tutorialOffButton, (int)this.aboutPos.x, (int)this.aboutPos.y);
      }
      Bitmap.drawBitmap(g, this.feedbackButton, (int)this.morePos.x, (int)this.morePos.y);
      Bitmap.drawBitmap(g, this.backButton, (int)this.quitPos.x, (int)this.quitPos.y);
    }
  }

  public final void keyPressed(int k)
  {
    if (k == 102)
      onBack();
  }

  public final void onBack()
  {
    if (this.firstFrame)
      return;
    GameState.playClick();
    // Back on the main page means quit (105); on the settings page it returns to the main page
    // (110).
    if (this.menuMode == 0)
      this.pendingAction = 105;
    else {
      this.pendingAction = 110;
    }
  }

  public final void keyReleased(int k)
  {
  }

  public final void keyRepeated(int k)
  {
  }

  public final void pointerPressed(int x, int y)
  {
    if (this.firstFrame) {
      return;
    }
    // Strict comparisons exclude button edges: with the play slot at (63, 55) and a 100x40 button,
    // hits need x 64..162 and y 56..94.
    if ((x > this.playPos.x) && (x < this.playPos.x + this.buttonSize.x) && (y > this.playPos.y) && (y < this.playPos.y + this.buttonSize.y)) {
      GameState.playClick();

      if (this.menuMode != 0)
        this.pendingAction = 106;
      else
        this.pendingAction = 101;
    }
    else if ((x > this.scorePos.x) && (x < this.scorePos.x + this.buttonSize.x) && (y > this.scorePos.y) && (y < this.scorePos.y + this.buttonSize.y)) {
      GameState.playClick();

      if (this.menuMode != 0)
      {
        // The sound toggle acts at once rather than through pendingAction, pausing or resuming
        // menu music to match.
        GameState.soundEnabled = (!GameState.soundEnabled);
        if (!GameState.soundEnabled) {
          if (menuMusic != null)
            menuMusic.pause();
        }
        else if (menuMusic != null) {
          menuMusic.resume();
        }
      }
      else {
        this.pendingAction = 102;
      }
    }
    else
    {
      if ((x > this.aboutPos.x) && (x < this.aboutPos.x + this.buttonSize.x) && (y > this.aboutPos.y) && (y < this.aboutPos.y + this.buttonSize.y)) {
        GameState.playClick();
        if (this.menuMode != 0)
        {
          this.pendingAction = 108;

          // The flag is written to preferences when this screen is destroyed.
          GameState.showTutorial = (!GameState.showTutorial);
        }
        else {
          this.pendingAction = 103;
        }
      }
      else if ((x > this.morePos.x) && (x < this.morePos.x + this.buttonSize.x) && (y > this.morePos.y) && (y < this.morePos.y + this.buttonSize.y)) {
        GameState.playClick();
        if (this.menuMode != 0)
        {
          GameMIDlet.instance.showFeedbackForm();
        }
        else {
          this.pendingAction = 104;
        }
      }
      else if ((x > this.quitPos.x) && (x < this.quitPos.x + this.buttonSize.x) && (y > this.quitPos.y) && (y < this.quitPos.y + this.buttonSize.y)) {
        GameState.playClick();
        if (this.menuMode != 0)
        {
          this.pendingAction = 110;
        }
        else {
          this.pendingAction = 105;
        }
      }
    }
  }

  public final void pointerReleased(int x, int y)
  {
  }

  public final void pointerDragged(int x, int y)
  {
  }

  public final void onTilt(double x, double y)
  {
  }

  public final void onText(String s)
  {
  }

  public final void hideNotify()
  {
    // menuMusic is null once play was chosen, so the check skips it then.
    if (menuMusic != null)
      menuMusic.pause();
  }

  public final void showNotify()
  {
    if (menuMusic != null)
      menuMusic.resume();
  }

  public final void destroy()
  {
    // Drops bitmap and layout references; the static menuMusic is not touched here.
    this.background = (this.quitButton = this.moreButton = this.aboutButton = this.scoreButton = this.playButton = this.tutorialOffButton = this.backButton = this.feedbackButton = this.helpButton = this.tutorialOnButton = this.soundOffButton = this.soundOnButton = null);
    this.screenOffset = (this.buttonSize = null);
    this.quitPos = (this.morePos = this.aboutPos = this.scorePos = this.playPos = null);

    // Persists the tutorial flag, so a toggle made on the settings page is kept across runs.
    PreferenceStore.saveValue("showTutorial", "" + GameState.showTutorial);
  }
}
