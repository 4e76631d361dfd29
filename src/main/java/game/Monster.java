/*
 * Sizes a monster sprite from the screen height and loads three animations; reset places it at
 * screen centre on the ground line. startRun plays a sound unless a resume is pending, then
 * activates it. render draws only while active, not disabled and the runner alive.
 */
package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.FrameImage;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Task {
	
	boolean active;
	int		timer;
	Vector2	position;
	Vector2	velocity;
	
	final int  exitSpeed;
	boolean disabled;
    float groundY;
    float posY;

    final float jumpVelocity;
    final float gravity;
        {
        
        
      this.exitSpeed = RingQueue.scale(Game.screenHeight, .75f);
      this.disabled = false;
      // With screenHeight 400, groundY and posY become 340, gravity 1.0 and jumpVelocity -32,
      // because the integer division runs before the negation.
      this.posY = (this.groundY = Game.screenHeight * 85 / 100);
      this.gravity = Game.screenHeight / 400f;
      this.jumpVelocity = -(Game.screenHeight * 2 * 4) / 100;
      
       	 data = new DataHolder( this );
         try
         {
         	data.addAnimation (FrameImage.loadSprites("/monster/run"), 325);
         	data.addAnimation (FrameImage.loadSprites("/monster/jump"), 600);
         	data.addAnimation (FrameImage.loadSprites("/monster/slide"), 200);
         }catch(OutOfMemoryError E) {
        	 // If sprite loading runs out of memory, the monster is marked disabled, so render and
        	 // execute return at once.
        	 this.disabled = true;  
         }
         
         position 		= new Vector2 (0.00f, 0.00f );
         velocity 		= new Vector2 ( 0.00f, 0.00f );
         
         reset();
         
         
    } 
	
	final void reset() {		
			 
			 data.currentFrame = 0;
			 data.state  = 0;
			 
			 
			 position.x 	 = Game.screenWidth / 2; 
			 position.y	 = this.posY;
			 
			 timer 		 = 0;
			
	}
	
	public final void render(Graphics graphics) {	
			 if (this.disabled) {
			 		return;
			   } 
		  
			 if (!this.active) return;
			 if (Runner.isDead) return;

		  // The horizontal position follows the runner's from.x, not position.x, and is centred by
		  // half the frame width.
		  Bitmap.drawFrame(graphics, data.frames[data.state][data.currentFrame], GameScreen.instance.runner.from.x - data.getWidth() / 2, (int)position.y - data.getHeight() / 2);
		
	}
	
	public final void execute(int deltaTime) {

         if (this.disabled) {
         	return;
         }
	}
	
	final void startRun() {
		if(GameScreen.instance.resumeRequested == false)
			SoundManager.playSound(Screens.MONSTER_SOUND);
		
		this.position.y = this.groundY;
        this.active     = true;
        this.timer      = 200;
		
		// Position and active are set even when disabled; only the animation state change is
		// skipped.
		if(disabled) return;
		
		data.setState(0, false, -1);
	}
}
