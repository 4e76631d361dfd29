/*
 * Keeps a static table of loaded SoundClips keyed by Integer sound ids. init creates the table
 * only when AppUtil.supportsMixing() returns true. Otherwise, and also after releaseAll, the table
 * is null and every other method returns without effect. playSound loads clips on demand, and for
 * the five gameplay effects it first unloads the others so that only the requested one stays
 * loaded.
 */
package game;

import com.taltavik.platform.KeyValueStore;
import com.taltavik.platform.SoundClip;

import java.util.Enumeration;

public final class SoundManager {
	private static KeyValueStore sounds;

	public static void init() {
		if (!AppUtil.supportsMixing()){
			return;
		}
		sounds = new KeyValueStore();
		loadSound(Screens.MONSTER_SOUND, 100, "/sounds/monster.wav", 1);	
	}

	public static void loadSound( Integer key, int importantFactor, String fileName, int loopCount ) {
		if (!AppUtil.supportsMixing()){
			return;
		}
		// Nothing is loaded while sound is disabled, and a key already in the table keeps its
		// clip, so repeat loads do nothing.
		if ( !GameState.soundEnabled || sounds == null ) {
			return;
		}

		if ( sounds.table.containsKey( key ) ) {
			return;
		}

		sounds.put( key, new SoundClip( 100, fileName, 1 ) );
	}

	public static void unloadSound( Integer key ) {
		if ( !GameState.soundEnabled || sounds == null ) {
			return;
		}

		// The clip is removed from the table before it is unloaded, so a later load of the same
		// key creates a new clip.
		SoundClip clip = (SoundClip) sounds.table.remove( key );
		if ( clip != null ) {
			clip.unload();
		}
	}

	public static void playSound( Integer key ) {
		if ( !GameState.soundEnabled || sounds == null ) {
			return;
		}
		
		// Keys are compared by reference with ==, so callers must pass the Screens constants
		// themselves. The jump clip is not unloaded here, so an already loaded one is reused,
		// while each of the other effects is unloaded and reloaded fresh on every call.
		if( key == Screens.JUMP_SOUND ){
			unloadSound( Screens.WATER_SOUND );	
			unloadSound( Screens.REVIVE_SOUND );
			unloadSound( Screens.FALL_SOUND );
			unloadSound( Screens.MONSTER_SOUND );
			loadSound( Screens.JUMP_SOUND, 100, "/sounds/jump.wav", 1 );
		} else if ( key == Screens.WATER_SOUND ){
			unloadSound( Screens.WATER_SOUND );	
			unloadSound( Screens.REVIVE_SOUND );
			unloadSound( Screens.FALL_SOUND );
			unloadSound( Screens.MONSTER_SOUND );
			unloadSound( Screens.JUMP_SOUND );
			loadSound( Screens.WATER_SOUND, 100, "/sounds/water.wav", 1 );
		} else if ( key == Screens.REVIVE_SOUND ){
			unloadSound( Screens.WATER_SOUND );	
			unloadSound( Screens.REVIVE_SOUND );
			unloadSound( Screens.FALL_SOUND );
			unloadSound( Screens.MONSTER_SOUND );
			unloadSound( Screens.JUMP_SOUND );
			loadSound( Screens.REVIVE_SOUND, 100, "/sounds/revive.wav", 1 );
		} else if ( key == Screens.FALL_SOUND ){
			unloadSound( Screens.WATER_SOUND );	
			unloadSound( Screens.REVIVE_SOUND );
			unloadSound( Screens.FALL_SOUND );
			unloadSound( Screens.MONSTER_SOUND );
			unloadSound( Screens.JUMP_SOUND );
			loadSound( Screens.FALL_SOUND, 100, "/sounds/fall.wav", 1 );
		} else if ( key == Screens.MONSTER_SOUND ){
			unloadSound( Screens.WATER_SOUND );	
			unloadSound( Screens.REVIVE_SOUND );
			unloadSound( Screens.FALL_SOUND );
			unloadSound( Screens.MONSTER_SOUND );
			unloadSound( Screens.JUMP_SOUND );
			loadSound( Screens.MONSTER_SOUND, 100, "/sounds/monster.wav", 1 );
		} else if ( key == Screens.SOUND_GAME_OVER ){
			// a restart unloads it (GameScreen), so load it again when it is missing
			loadSound( Screens.SOUND_GAME_OVER, 100, "/sounds/crash.wav", 1 );
		}
		
		// A key with no branch above plays only if something has already loaded it.
		SoundClip clip = (SoundClip) sounds.get( key );
		if ( clip != null ) {
			clip.playInBackground();
		}
	}

	public static void stopSound( Integer key ) {
		if ( !GameState.soundEnabled || sounds == null ) {
			return;
		}

		SoundClip clip = (SoundClip) sounds.get( key );
		if ( clip != null ) {
			clip.stopInBackground();
		}
	}

	public static void releaseAll() {
		if ( !GameState.soundEnabled || sounds == null ) {
			return;
		}

		// The values are copied into an array and then each is unloaded. The table is then cleared
		// and dropped, so init must run again before any sound works. With sound disabled, this
		// returns early and leaves the clips loaded.
		Enumeration enumer = sounds.table.elements();
		Object[] elements = new Object[sounds.table.size()];
		int index = 0;

		while ( enumer.hasMoreElements() ) {
			elements[ index ] = enumer.nextElement();
			index++;
		}

		for ( int i = 0; i < elements.length; i++ ) {
			( (SoundClip) elements[ i ] ).unload();
		}
		sounds.table.clear();
		sounds = null;
	}
}
