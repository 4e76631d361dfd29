package game;

// keys of the sounds SoundManager holds; compared with ==, so each key is one shared object
public final class Screens {
    public static final Integer JUMP_SOUND = new Integer(1);
    public static final Integer WATER_SOUND = new Integer(2);
    public static final Integer REVIVE_SOUND = new Integer(3);
    public static final Integer FALL_SOUND = new Integer(4);
    public static final Integer MONSTER_SOUND = new Integer(5);
    public static final Integer SOUND_COIN = new Integer(6);
    public static final Integer SOUND_GAME_OVER = new Integer(7);
    public static final Integer SOUND_MENU_MUSIC = new Integer(8);
}
