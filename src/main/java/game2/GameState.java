/*
 * Holds global game state in static fields and drives screen changes. startGame loads or stores
 * the user name and installs the splash screen. The splash screen's dispose calls loadSounds,
 * which reads the click sound and the unlocked-level counts from Storage. switchScreen replaces
 * GameDisplay.currentScreen by ID, and screens call back in for the click sound, percentage-based
 * layout and rectangle hit tests.
 */
package game2;

import game2.com.taltavik.platform.GameMIDlet;
import game2.com.taltavik.platform.Bitmap;
import game2.com.taltavik.platform.Music;
import game2.com.taltavik.platform.Sound;
import game2.com.taltavik.platform.Storage;

public final class GameState { 	
	public static final int ScreenMenu = 302;
	public static final int ScreenAbout = 303;
	public static final int ScreenOptions = 304;
	public static final int ScreenLevelType = 305;
	public static final int ScreenGame = 306;
	public static final int ScreenExit = 308;

	/**
	 * Default name, written to Storage on the first run and replaced by the stored one afterwards.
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
	
	static GameFont messageFont = new GameFont("images/fonts/msgfont");
	
	public static boolean paused = false;
	public static boolean tutorialShown = false;	

	public static boolean soundEnabled = true; 
	static Music musicPlayer;

	static Sound clickSound;
	
	public static int soundsRemaining; // No. of sound objects remaining in memory!
	private static int clickSoundId;

	private static boolean transitionActive; 

    private static boolean touchSupported;
    	
	public static void startGame() {	
		// Getting user name from storage
		if (Storage.getValue("userName") != null) {
			// we have already created user name!
			userName = Storage.getValue("userName");
		}
		else {
			// set default user name in storage
			Storage.setValue("userName", userName);		
		}

        touchSupported = GameMIDlet.instance.isTouchSupported();
    	// Touch controls are set up only when the device reports no touch support.
    	if (!touchSupported) {
            TouchControls.init();
		}
    	
		Screen oldScreen;
		
		// The current screen is cleared before it is disposed, so no frame draws a screen whose
		// resources are being freed.
		oldScreen = GameDisplay.currentScreen;
		GameDisplay.currentScreen = null;
		if (oldScreen != null) {
			oldScreen.dispose();
		}		
			
		GameDisplay.currentScreen = new SplashScreen(); // we want to show company logo before all other screens!		
		GameMIDlet.instance.gameCanvas.setFullScreenMode(true);
	}
		
	static void loadSounds() {		
        soundsRemaining = Sound.load("/audio/click.wav");
        clickSoundId = soundsRemaining;
		String log  = "noOfSoundsRemainingInMemory: " + soundsRemaining;
		System.out.println(log);
		
		if (AudioSupport.isAudioSupported()) {
			try {
				clickSound = new Sound(100, "/audio/click.wav", 1);			
			}
			catch(Exception ex){
				System.out.println("Error in loading CLICK sound");
				ex.printStackTrace();
			}
		}
		
		String unlockedNoviceString;		
		// A stored value that is not a decimal integer makes parseInt throw out of this method,
		// and the same holds for the two reads below.
		if ((unlockedNoviceString = Storage.getValue(noviceLevelsKey)) != null) {
			// we have already created userprofile!			
			unlockedNovice = Integer.parseInt(unlockedNoviceString);
			String log1 = noviceLevelsKey + "" + unlockedNovice;
			System.out.println(log1); 			
		}
		else {
			unlockedNovice = 100;					
		}
		
		String unlockedExpertString;		
		if ((unlockedExpertString = Storage.getValue(expertLevelsKey)) != null) {
			// we have already created userprofile!			
			unlockedExpert = Integer.parseInt(unlockedExpertString);
			String log1 = expertLevelsKey + "" + unlockedExpert;
			System.out.println(log1); 			
		}
		else {
			unlockedExpert = 1;					
		}
		
		String unlockedMasterString;		
		if ((unlockedMasterString = Storage.getValue(masterLevelsKey)) != null) {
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
	 * leaves currentScreen null.
	 */
	public static void switchScreen(int screenID) {
		Screen oldScreen = GameDisplay.currentScreen;		
		GameDisplay.currentScreen = null;
		oldScreen.dispose();
				
		switch (screenID) {
		case ScreenMenu:
			GameDisplay.currentScreen = new MenuScreen();
			beginTransition();
			break;
		
		case ScreenOptions:
			// Options is the one screen that drops the music player reference and clears the
			// transition flag, and it does so before the new screen is built.
			resetTransition();
			GameDisplay.currentScreen = new OptionsScreen();
			break;
			
		case ScreenAbout:
			GameDisplay.currentScreen = new AboutScreen();
			break;

		case ScreenLevelType:
			GameDisplay.currentScreen = new LevelSelectScreen();
			beginTransition();
			break;
			
		case ScreenGame:
			GameDisplay.currentScreen = new GameScreen();
			break;		

		case ScreenExit:
			GameDisplay.currentScreen = new ExitScreen();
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
		return percent * GameDisplay.screenWidth / 100f;
	}
	
	public static float percentOfHeight(float percent) {
		return percent * GameDisplay.screenHeight / 100f;
	}		
	
	public static void playClickSound() {
		if (soundEnabled && clickSound != null) {
			clickSound.play();
		}
	}			
	
	/**
	 * Bounds are strict on every side: for pos (10,20) and a 50x30 image, only integer x from 11
	 * to 59 and y from 21 to 49 hit.
	 */
	public static boolean isPointInButton(Bitmap anImage, Point pos, Point pt) {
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
	public static boolean isPointInButtonXY(Bitmap anImage, Point pos, int x, int y) {
		if (x > pos.x && y > pos.y) {
			if (x < (pos.x + anImage.getWidth()) && y < (pos.y + anImage.getHeight())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same strict test against a Position.
	 */
	static boolean isPointInItem(Bitmap anImage, Position pos1, int x, int y) {
		if (x > pos1.x && y > pos1.y) {
			if (x < (pos1.x + anImage.getWidth()) && y < (pos1.y + anImage.getHeight())) {
				return true;
			}
		}
		return false;
	}

}
