/*
 * Timer task that calls GameTimer.tick for its owner, keeping running true during the call and
 * storing each tick's end time in lastTickTime.
 */
package game;

import java.util.TimerTask;

 final class FrameTimerTask extends TimerTask
{
   public boolean running;
   public long lastTickTime;
   private final GameTimer owner;

   private FrameTimerTask(GameTimer owner, byte b)
   {
     this.owner = owner;
     this.lastTickTime = System.currentTimeMillis();
   }

   public final void run()
   {
     this.running = true;
     GameTimer.tick(this.owner);
     this.running = false;
     this.lastTickTime = System.currentTimeMillis();
   }

   FrameTimerTask(GameTimer owner)
   {
     this(owner, (byte) 0);
   }
}
