package game;

import java.util.TimerTask;

 final class MusicResumeTask extends TimerTask
{
   MusicResumeTask(Runner player)
  {
  }

  public final void run()
  {
    SoundManager.playSound(Screens.WATER_SOUND);
  }
}
