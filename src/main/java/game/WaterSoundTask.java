/*
 * Timer task that plays the water sound whenever a timer fires it.
 */
package game;

import java.util.TimerTask;

 final class WaterSoundTask extends TimerTask
{
   WaterSoundTask(Runner player)
  {
  }

  public final void run()
  {
    SoundManager.playSound(Screens.WATER_SOUND);
  }
}
