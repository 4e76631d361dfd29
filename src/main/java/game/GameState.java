/*
 * Global settings and screen switching shared through static fields. init destroys any existing
 * screen, shows the logo screen, creates gameplay music, calls SoundManager.init, and loads the
 * tutorial flag and coin count from preferences. changeState destroys the current screen and
 * builds the next one from a numeric code.
 */
package game;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PreferenceStore;
import com.taltavik.platform.SoundClip;
import com.taltavik.platform.SoundPlayer;

public final class GameState
{
  public static boolean soundEnabled = true;
  public static boolean scoreScreenOpened;
  public static boolean showTutorial = true;
  public static SoundPlayer music;
  public static BitmapFont font;
  public static int totalCoins = 200;

  public static boolean touchSupported;
  private static SoundClip clickSound;

  public static AdData middleAd;
  private static boolean resumePending;

  public static void init()
  {
    if (Game.currentCanvas != null) {
      Screen s = Game.currentCanvas;
      Game.currentCanvas = null;
      s.destroy();
    }
    try
    {
      touchSupported = GameMIDlet.instance.isTouchSupported();

      Game.currentCanvas = new LogoScreen();

      music = new SoundPlayer(100, "/sounds/gameplay", -1);

      SoundManager.init();

      // No stored tutorial flag marks a first run, so both defaults are saved; a stored but
      // unparsable coin count throws and leaves totalCoins at its current value.
      if (PreferenceStore.readValue("showTutorial") == null) {
        PreferenceStore.saveValue("showTutorial", "" + showTutorial);
        PreferenceStore.saveValue("totalCoins", totalCoins + "");
      }
      else {
        showTutorial = PreferenceStore.readValue("showTutorial").equals("true");
        totalCoins = Integer.parseInt(PreferenceStore.readValue("totalCoins"));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void changeState(int c)
  {
    // Leaving the game screen with 302 arms a one-time ad; the flag stays set until an ad is
    // present, so a later change can show it instead.
    if ((c == 302) && ((Game.currentCanvas instanceof GameScreen))) {
      resumePending = true;
    }
    Screen s = Game.currentCanvas;
    Game.currentCanvas = null;
    s.destroy();

    if ((resumePending) && (!GameMIDlet.iap) && (middleAd != null)) {
      resumePending = false;

      // Returning here skips the switch, so the screen for c is not built on this call.
      Game.currentCanvas = new MiddleAdScreen(middleAd);
      return;
    }

    // The click sound is loaded for every code except 306 and unloaded on entering the game, so
    // playClick makes no sound during play.
    if ((c != 306) && (clickSound == null)) {
      clickSound = new SoundClip(100, "/sounds/click.wav", 1);
    }
    switch (c)
    {
    case 305:
      scoreScreenOpened = true;
      Game.currentCanvas = new ScoreScreen();
      break;
    case 302:
      Game.currentCanvas = new MenuState();
      break;
    case 303:
      Game.currentCanvas = new HelpScreen();
      break;
    case 304:
      Game.currentCanvas = new CreditsScreen();
      break;
    case 306:
      if (!GameMIDlet.iap)
      {
        Thread t = new Thread(new MiddleAdLoader());
        t.start();
      }
      if ((clickSound != null)) {
        clickSound.unload();
        clickSound = null;
      }
      Game.currentCanvas = new GameScreen();
    }
  }

  public static void playClick()
  {
    if (soundEnabled)
      if ((clickSound != null))
        clickSound.playInBackground();
  }
}
