/*
 * Holds global game state in static fields and drives screen changes. startGame loads or stores
 * the user name and installs the splash screen. The splash screen's dispose calls loadSounds,
 * which reads the click sound and the unlocked-level counts from PreferenceStore. switchScreen replaces
 * Game.currentCanvas by ID, and screens call back in for the click sound, percentage-based
 * layout and rectangle hit tests.
 */
package game2;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SoundPlayer;
import com.taltavik.platform.SoundClip;
import com.taltavik.platform.PreferenceStore;
import game.Action;
import game.AdScreen;
import game.AppUtil;
import game.BitmapFont;
import game.Game;
import game.Screen;

public final class GameState { 	
	public static final int ScreenMenu = 302;
	public static final int ScreenAbout = 303;
	public static final int ScreenOptions = 304;
	public static final int ScreenLevelType = 305;
	public static final int ScreenGame = 306;
	public static final int ScreenExit = 308;

	/**
	 * Default name, written to PreferenceStore on the first run and replaced by the stored one afterwards.
	 */
	public static String userName = "Player";
	
	/**
	 * Unlocked-level counts per difficulty, read in loadSounds; without a stored value, novice
	 * starts at 100 and the others at 1.
	 */
	static int unlockedNovice; 	
	static int unlockedExpert; 		
	static int unlockedMaster; 		
	static String noviceLevelsKey = "unlockedLevelsForNovice";
	static String expertLevelsKey = "unlockedLevelsForExpert";
	static String masterLevelsKey = "unlockedLevelsForMaster";
	
	static BitmapFont messageFont = new BitmapFont("images/fonts/msgfont");
	
	public static boolean paused = false;
	public static boolean tutorialShown = false;	

	public static boolean soundEnabled = true; 
	static SoundPlayer musicPlayer;

	static SoundClip clickSound;
	
	public static int soundsRemaining; // No. of sound objects remaining in memory!
	private static int clickSoundId;

	private static boolean transitionActive; 

    private static boolean touchSupported;
    	
	public static void startGame() {	
		// Getting user name from storage
		if (PreferenceStore.readValue("userName") != null) {
			// we have already created user name!
			userName = PreferenceStore.readValue("userName");
		}
		else {
			// set default user name in storage
			PreferenceStore.saveValue("userName", userName);		
		}

        touchSupported = GameMIDlet.instance.isTouchSupported();
    	// Touch controls are set up only when the device reports no touch support.
    	if (!touchSupported) {
            TouchControls.init();
		}
    	
		Screen oldScreen;
		
		// The current screen is cleared before it is disposed, so no frame draws a screen whose
		// resources are being freed.
		oldScreen = Game.currentCanvas;
		Game.currentCanvas = null;
		if (oldScreen != null) {
			oldScreen.destroy();
		}		
			
		Game.currentCanvas = new SplashScreen(); // we want to show company logo before all other screens!		
		GameMIDlet.instance.gameCanvas.setFullScreenMode(true);
	}
		
	static void loadSounds() {		
        soundsRemaining = SoundClip.countPlayableWavs("/audio/click.wav");
        clickSoundId = soundsRemaining;
		String log  = "noOfSoundsRemainingInMemory: " + soundsRemaining;
		System.out.println(log);
		
		if (AppUtil.supportsMixing()) {
			try {
				clickSound = new SoundClip(100, "/audio/click.wav", 1);			
			}
			catch(Exception ex){
				System.out.println("Error in loading CLICK sound");
				ex.printStackTrace();
			}
		}
		
		String unlockedNoviceString;		
		// A stored value that is not a decimal integer makes parseInt throw out of this method,
		// and the same holds for the two reads below.
		if ((unlockedNoviceString = PreferenceStore.readValue(noviceLevelsKey)) != null) {
			// we have already created userprofile!			
			unlockedNovice = Integer.parseInt(unlockedNoviceString);
			String log1 = noviceLevelsKey + "" + unlockedNovice;
			System.out.println(log1); 			
		}
		else {
			unlockedNovice = 100;					
		}
		
		String unlockedExpertString;		
		if ((unlockedExpertString = PreferenceStore.readValue(expertLevelsKey)) != null) {
			// we have already created userprofile!			
			unlockedExpert = Integer.parseInt(unlockedExpertString);
			String log1 = expertLevelsKey + "" + unlockedExpert;
			System.out.println(log1); 			
		}
		else {
			unlockedExpert = 1;					
		}
		
		String unlockedMasterString;		
		if ((unlockedMasterString = PreferenceStore.readValue(masterLevelsKey)) != null) {
			// we have already created userprofile!			
			unlockedMaster = Integer.parseInt(unlockedMasterString);
			String log1 = masterLevelsKey + "" + unlockedMaster;
			System.out.println(log1); 			
		}
		else {
			unlockedMaster = 1;					
		}				
		
	}
	
	/**
	 * Needs a current screen, since it is disposed without a null check; an ID not matched below
	 * leaves Game.currentCanvas null.
	 */
	public static void switchScreen(int screenID) {
		Screen oldScreen = Game.currentCanvas;		
		// game.GameState.changeState disposes the old screen itself for the program's screens.
		if (screenID != ScreenMenu && screenID != ScreenOptions && screenID != ScreenLevelType && screenID != ScreenGame) {
			Game.currentCanvas = null;
			oldScreen.destroy();
		}
				
		switch (screenID) {
		case ScreenMenu:
			game.GameState.changeState(302);
			beginTransition();
			break;
		
		case ScreenOptions:
			// Options is the one screen that drops the music player reference and clears the
			// transition flag, and it does so before the new screen is built.
			resetTransition();
			game.GameState.changeState(302); // the menu's More button opens its options page
			break;
			
		case ScreenAbout:
			Game.currentCanvas = new AboutScreen();
			break;

		case ScreenLevelType:
			game.GameState.changeState(306); // the run picks its own map
			beginTransition();
			break;
			
		case ScreenGame:
			game.GameState.changeState(306);
			break;		

		case ScreenExit:
			if (!GameMIDlet.iap)
				Game.currentCanvas = new AdScreen(102);
			else
				GameMIDlet.instance.exit();
			break;
				
		}
	}

	static void beginTransition() {
		if (!transitionActive) {
			transitionActive = true;
		}
	}
	
	static void resetTransition() {
		musicPlayer = null;
		transitionActive = false;
	}
	
	/**
	 * Scales by the screen size: with a 240-pixel-wide screen, 25 percent gives 60.
	 */
	public static float percentOfWidth(float percent) {
		return percent * Game.screenWidth / 100f;
	}
	
	public static float percentOfHeight(float percent) {
		return percent * Game.screenHeight / 100f;
	}		
	
	public static void playClickSound() {
		if (soundEnabled && clickSound != null) {
			clickSound.playInBackground();
		}
	}			
	
	/**
	 * Bounds are strict on every side: for pos (10,20) and a 50x30 image, only integer x from 11
	 * to 59 and y from 21 to 49 hit.
	 */
	public static boolean isPointInButton(Bitmap anImage, Action pos, Action pt) {
		if (pt.x > pos.x && pt.y > pos.y) {
			if (pt.x < (pos.x + anImage.getWidth()) && pt.y < (pos.y + anImage.getHeight())) {
				return true;				
			}	
		}
		return false;
	}

	/**
	 * Same strict test with plain coordinates.
	 */
	public static boolean isPointInButtonXY(Bitmap anImage, Action pos, int x, int y) {
		if (x > pos.x && y > pos.y) {
			if (x < (pos.x + anImage.getWidth()) && y < (pos.y + anImage.getHeight())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same strict test against an item's position.
	 */
	static boolean isPointInItem(Bitmap anImage, Action pos1, int x, int y) {
		if (x > pos1.x && y > pos1.y) {
			if (x < (pos1.x + anImage.getWidth()) && y < (pos1.y + anImage.getHeight())) {
				return true;
			}
		}
		return false;
	}

}
