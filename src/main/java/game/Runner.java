package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.FrameImage;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class Runner extends Task
{
	/**
	 * Animation indices for the player character.
	 * Used as animation indices in data.
	 */
	static final int ANIM_RUN = 0;
	static final int ANIM_JUMP = 1;
	static final int ANIM_SLIDE = 2;
	static final int ANIM_STAGGER = 3;

	/** Player death flag — set when the player falls or crashes. */
	static boolean isDead;

	/** True while a sideways dodge movement is in progress. */
	boolean isDodging;

	/** Game over flag — when true the game loop stops updating and shows game over screen. */
	public static boolean isGameOver;

	/** Vertical gravity acceleration applied during jumps (pixels/frame^2). */
	private int gravity;

	/** Y position of the ground level (when running, not jumping). */
	final int groundY;

	/** Current scroll/run speed in world units per frame. Ramps up over time (see update()). */
	public static float scrollSpeed = Runner.SCROLL_SPEED_INITIAL;

	/** Horizontal dodge speed in pixels per frame when swiping left/right. */
	private int dodgeSpeed;

	/** Direction vector the player is facing. Used during turns and in obstacle collision checks. */
	public static float[] direction;

	/** Heading angle in degrees (normalized, controls which direction the player faces). */
	private static int heading;

	/** Number of coins collected. */
	public static int score;

	/** Consecutive coins picked up. */
	public static int comboCount;

	/** Score multiplier. Increases after more than 300 coins in a row. Resets with the game. */
	public static int multiplier;

	/** Frames until the coin sound is stopped after the last pickup. */
	private int hitCooldown;

	/** Timer for how long the player stays in the slide state. */
	private int slideTimer;

	/** Duration of the slide in frames. */
	private final int SLIDE_DURATION = 24;

	/** Flag set when the player requests a slide while mid-air. Applied on landing. */
	private boolean slideQueued;

	/** Timestamp (millis) of the game over. Used to delay the game-over transition. */
	private long deathTime;

	/** Distance traveled (accumulates scrollSpeed times multiplier per frame). */
	public static float distance;

	/** Frames left in which obstacles are ignored and the player blinks. */
	public int blinkTimer;

	/** True when the player jumped too close to the ground-level gap and will fall on landing. */
	static boolean isLanding;

	/** Shadow image drawn beneath the player. */
	Bitmap shadowImage;

	/**
	 * Constructor. Loads animations and resets to starting state.
	 */
	Runner()
	{
		super();

		gravity = RingQueue.scale(Game.screenHeight, 0.75f);
		groundY = 72 * Game.screenHeight / 100;
		dodgeSpeed = (int) (Game.screenWidth * 4.0f / 100.0f);
		slideTimer = 0;
		slideQueued = false;
		deathTime = 0;
		shadowImage = new Bitmap("/player/shadow.png");

		from = new Action(Game.screenWidth / 2, groundY);
		to = new Action(0, 0);

		data = new DataHolder(this);
		data.addAnimation(FrameImage.loadSprites("/player/run"), 120);
		data.addAnimation(FrameImage.loadSprites("/player/jump"), ANIM_JUMP_DURATION);
		data.addAnimation(FrameImage.loadSprites("/player/slide"), ANIM_SLIDE_DURATION);
		data.addAnimation(FrameImage.loadSprites("/player/stagger"), ANIM_STAGGER_DURATION);
		data.durations[ANIM_STAGGER][2] = ANIM_STAGGER_FRAME2_HOLD;
		data.durations[ANIM_STAGGER][3] = ANIM_STAGGER_FRAME3_HOLD;

		shadowImage = new Bitmap("/player/shadow.png");

		reset();
	}

	/**
	 * Resets the game state for a new game.
	 * Called from the constructor.
	 */
	final void reset()
	{
		isDead = false;
		isLanding = false;
		isDodging = false;
		heading = 0;
		score = 0;
		comboCount = 0;
		multiplier = 1;
		slideTimer = 0;
		slideQueued = false;
		deathTime = 0;
		from.x = Game.screenWidth / 2;
		from.y = groundY;
		to.x = 0;
		to.y = 0;
		data.setState(ANIM_RUN, false, -1);
		isGameOver = false;

		distance = 0f;
		scrollSpeed = SCROLL_SPEED_INITIAL;
		hitCooldown = 0;
		direction = TransformUtil.newVector3(0, 0, -1);
	}

	/**
	 * Main update method - called once per frame. Handles:
	 * <ul>
	 *   <li>Stopping the coin sound after the pickup cooldown</li>
	 *   <li>Game over after the game-over delay</li>
	 *   <li>Obstacle collisions (skipped while blinking)</li>
	 *   <li>Coin pickup collection and the score multiplier</li>
	 *   <li>Speed ramp (linear increase over time)</li>
	 *   <li>Death animation (push off screen bottom)</li>
	 *   <li>Dodging, sliding and jumping</li>
	 * </ul>
	 */
	public final void update()
	{
		if (hitCooldown > 0)
		{
			hitCooldown--;
			if (hitCooldown == 0)
				SoundManager.stopSound(Screens.SOUND_COIN);
		}

		if (isGameOver)
		{
			if (System.currentTimeMillis() - deathTime > 1000)
				GameScreen.instance.onPlayerDied();
			return;
		}

		if (blinkTimer > 0)
			blinkTimer--;
		else
		{
			for (int i = 0; i < TrackWorld.billboards.size(); i++)
			{
				PlacedObject po = (PlacedObject)TrackWorld.billboards.elementAt(i);
				ObjectInstance obstacle = po.instance;
				final float dz = Math.abs(TransformUtil.getTranslationZ(obstacle.transform));
				final float dx =  Math.abs(Math.abs(TransformUtil.getTranslationX(obstacle.transform)));

				if (dx > 0.1f && dz > 0.1f)
					continue;

				final boolean alignedZ = ((direction[2] !=0) && dz < po.speed && dz > po.speed - po.model.bounds[2]);
				final boolean alignedX = ((direction[0] !=0) && (dx < po.speed  && dx > po.speed - po.model.bounds[2]));

				if (!alignedX && !alignedZ)
					continue;

				final boolean hit;
				if (po.row != 101 && po.row != 102 && po.row != 105 && po.row != 106 && po.row != 107)
					// Types 103 and 104 can only be passed by sliding
					hit = (po.row != 103 && po.row != 104) || data.state != ANIM_SLIDE;
				else
					// The other types can only be passed high in a jump
					hit = data.state != ANIM_JUMP || from.y >= Game.screenHeight * 66 / 100;

				if (hit)
				{
					triggerGameOver();
					break;
				}
			}
		}

		// ---- Coin Pickup Collection ----
		// Coins are collected unless the player is high in a jump.
		if (data.state != ANIM_JUMP || from.y >= Game.screenHeight * 66 / 100)
		{
			for (int i = 0; i < TrackWorld.coins.size(); i++)
			{
				AppUtil coin = (AppUtil) TrackWorld.coins.elementAt(i);
				if (coin.finished)
					continue;

				// Determine player's lane type from X position
				int playerType = (from.x <= Game.screenWidth * 40 / 100) ? 201
						: (from.x >= Game.screenWidth * 60 / 100) ? 203
								: 202;
				if (playerType != coin.index)
					continue;

				if(direction[0] != coin.direction[0] || direction[2] != coin.direction[2])
					continue;

				// Check the distance along the current direction
					final float dz = Math.abs(TransformUtil.getTranslationZ(coin.piece.transform));
					final float dx = Math.abs(TransformUtil.getTranslationX(coin.piece.transform));
					final boolean alignedZ = (direction[2] != 0)  && dz < coin.getDistance() && dz > coin.getDistance() - coin.scene.bounds[2];
					final boolean alignedX = (direction[0] != 0) && dx < coin.getDistance()&& dx > coin.getDistance() - coin.scene.bounds[2];


				if (!alignedX && !alignedZ)
					continue;

				coin.finished = true;
				score++;
				comboCount++;

				if (comboCount > MAX_COMBO)
				{
					comboCount = 0;

					if (multiplier < MAX_MULTIPLIER)
						multiplier++;

					final String s = "Score";
					MessageQueueHolder.queue.addItem(s, 2, new Action(Game.screenWidth / 2 - GameScreen.font.getStringWidth(s) / 2, Game.screenHeight / 3),  new Action(0,-350));

					final String s1= "Multiplier";
					MessageQueueHolder.queue.addItem(s1, 2, new Action(Game.screenWidth / 2 - GameScreen.font.getStringWidth(s1) / 2, Game.screenHeight / 3  + GameScreen.font.getHeight() * 125 / 100),
							new Action(0,-350));

					final String s2 = multiplier + "x";
					MessageQueueHolder.queue.addItem(s2, 2, new Action(Game.screenWidth / 2 - GameScreen.font.getStringWidth(s2) / 2, Game.screenHeight / 3  + GameScreen.font.getHeight() * 250 / 100),
							new Action(0,-350));
				}

				if (hitCooldown == 0 && !isDead)
					SoundManager.playSound(Screens.SOUND_COIN);
				hitCooldown = 5;
			}
		}

		// Always advance forward (regardless of dodge state)
		distance += scrollSpeed * multiplier;

		// Ramp speed up over time (linear acceleration)
		if (scrollSpeed < SCROLL_SPEED_MAX)
			scrollSpeed += SCROLL_SPEED_ACCEL;

		// ---- Death Animation: push off screen bottom ----
		if (isDead)
		{
			from.y += Game.screenHeight * 5 / 100;
			if (from.y - data.getHeight() >= Game.screenHeight)
			{
				AppUtil.sleep(2000);
				GameScreen.instance.onPlayerDied();
			}
		}
		else if (data.state == ANIM_RUN)
		{
			if (isDodging)
			{
				from.x += to.x;

				if (from.x < Game.screenWidth * 29 / 100)
				{
					ObjectInstance obj = TrackWorld.pieces.get(1);
					if (!obj.enabled)
					{
						die();
					}
					else if (GameScreen.instance.monster.active)
					{

						triggerGameOver();
					}
					else
					{
						// Bounce back from the edge and stagger
						data.setState(ANIM_STAGGER, false, 1);
						from.x = Game.screenWidth * 33 / 100;
						GameScreen.instance.startCameraTilt(500, 2.0f);
						GameScreen.instance.monster.startRun();
						isDodging = false;
					}
				}
				else if (from.x > Game.screenWidth * 71 / 100)
				{
					ObjectInstance obj = TrackWorld.pieces.get(1);
					if (!obj.enabled)
					{
						die();
					}
					else if (GameScreen.instance.monster.active)
					{
						triggerGameOver();
					}
					else
					{
						data.setState(ANIM_STAGGER, false, 1);
						from.x = Game.screenWidth * 66 / 100;
						GameScreen.instance.startCameraTilt(500, 2.0f);
						GameScreen.instance.monster.startRun();
						isDodging = false;
					}
				}
			}
			else
				moveHorizontal();

			checkFallCollision();

		}
		else if (data.state == ANIM_SLIDE)
		{
			slideTimer++;
			if (slideTimer >= SLIDE_DURATION)
				endSlide();
			moveHorizontal();
			checkFallCollision();
		}
		else if (data.state == ANIM_JUMP)
		{
			from.y += to.y;
			to.y += gravity;

			// Landed
			if (from.y >= groundY)
			{
				checkFallCollision();
				if(isLanding)
				{
					die();
				}

				// Snap back to ground level
				if (!isDead)
				{
					from.y = groundY;
					data.setState(ANIM_RUN, false, -1);

					if (slideQueued)
					{
						slideQueued = false;
						slide();
					}
				}
			}

			moveHorizontal();

			ObjectInstance onj = TrackWorld.pieces.get(2);
			float zDis = TransformUtil.getTranslationZ(onj.transform);
			float xDis = TransformUtil.getTranslationX(onj.transform);
			if( ((direction[2] != 0) && Math.abs(zDis)< 1.8f) || (( direction[0] != 0) && Math.abs(xDis) < 1.8f))
			{
				isLanding = true;
			}
		}

		data.update();
	}

	/**
	 * Moves the player horizontally by {@code to.x} pixels and clamps to
	 * the track boundaries:
	 * <ul>
	 *   <li>Track object 1 enabled: the movement is rolled back outside
	 *       31%–71% of the screen width.</li>
	 *   <li>Otherwise: leaving 20%–80% makes the player fall
	 *       ({@link #die()}).</li>
	 * </ul>
	 *
	 * Called every frame from {@link #update()} while running, sliding and jumping.
	 */
	private void moveHorizontal()
	{
		from.x += to.x;

		ObjectInstance lane = TrackWorld.pieces.get(1);
			if (!lane.enabled)
			{
				if (from.x < Game.screenWidth * 20 / 100 || from.x > Game.screenWidth * 80 / 100)
				{
					die();
					return;
				}
			}
			else if (from.x < Game.screenWidth * 31 / 100 || from.x > Game.screenWidth * 71 / 100)
					from.x -= to.x;
	}

	/**
	 * Checks whether the player should fall.
	 * Called while running or sliding, and on landing.
	 *
	 * Checks:
	 * <ol>
	 *   <li>Track object 2 makes the player fall if it is within
	 *       1.2 units of the player.</li>
	 *   <li>Track objects 0 and 1 make the player fall depending on
	 *       their layer, their distance and the player's X position.</li>
	 * </ol>
	 */
	private void checkFallCollision()
	{
		ObjectInstance onj = TrackWorld.pieces.get(2);
		float zDis = TransformUtil.getTranslationZ(onj.transform);
		float xDis = TransformUtil.getTranslationX(onj.transform);
		if( ((direction[2] != 0) && Math.abs(zDis)< 1.2f) || (( direction[0] != 0) && Math.abs(xDis) < 1.2f))
		{
			die();
			return;
		}

		onj = TrackWorld.pieces.get(0);
		float dis = Math.abs((TransformUtil.getTranslationZ(onj.transform) * direction[2])) + Math.abs( TransformUtil.getTranslationX(onj.transform) * direction[0]);

		if (dis >= 1.4f)
		{
				if (onj.layer == 0 || onj.layer == 5)
					die();
				return;
		}

		onj = TrackWorld.pieces.get(1);
		if (onj.layer == 0)
		{
		die();
		return;
		}

		if(onj.layer == 7)
			if (from.x > Game.screenWidth * 45 / 100)
			{
				die();
				return;

			}

		if(onj.layer == 8)
			if (from.x < Game.screenWidth * 55 / 100)
			{
				die();
				return;
			}


		if (onj.layer == 5)
		{
			dis = Math.abs((TransformUtil.getTranslationZ(onj.transform) * direction[2])) + Math.abs( TransformUtil.getTranslationX(onj.transform) * direction[0]);

			if (dis < 1.9f)
				die();
			return;
		}

	}

	/**
	 * Returns true when the path ahead is safe — the same checks as
	 * {@link #checkFallCollision()} with wider distances.
	 * Used to decide whether the shadow is drawn while jumping.
	 *
	 * @return {@code true} if the path ahead is clear of gaps and
	 *         obstacles within the critical distance.
	 */
	final boolean isPathClear()
	{
		ObjectInstance onj = TrackWorld.pieces.get(2);
		float zDis = TransformUtil.getTranslationZ(onj.transform);
		float xDis = TransformUtil.getTranslationX(onj.transform);
		if( ((direction[2] != 0) && Math.abs(zDis)< 1.8f) || (( direction[0] != 0) && Math.abs(xDis) < 1.8f))
		{
			return false;
		}

		onj = TrackWorld.pieces.get(0);
		float dis = Math.abs((TransformUtil.getTranslationZ(onj.transform) * direction[2])) + Math.abs( TransformUtil.getTranslationX(onj.transform) * direction[0]);

		if (dis >= 1.5f)
		{
			if (onj.layer == 0 || onj.layer == 5)
				return false;

			return true;
		}

		onj = TrackWorld.pieces.get(1);
		if (onj.layer == 0)
			return false;

		if(onj.layer == 7)
			if (from.x > Game.screenWidth * 45 / 100)
				return false;

		if(onj.layer == 8)
			if (from.x < Game.screenWidth * 55 / 100)
				return false;

		if (onj.layer == 5)
		{
			dis = Math.abs((TransformUtil.getTranslationZ(onj.transform) * direction[2])) + Math.abs( TransformUtil.getTranslationX(onj.transform) * direction[0]);

			if (dis < 2.5f)
				return false;
		}

		return true;
	}

	/**
	 * Ends the slide after the timer expires and returns to the RUN state.
	 */
	private void endSlide()
	{
		slideTimer = 0;
		data.setState(ANIM_RUN, false, -1);

		// Let the monster follow
		{
			Monster monster = GameScreen.instance.monster;
			if (monster.disabled || monster.data.state != ANIM_SLIDE)
				return;
			Thread t = new Thread(new GoToFirstTask(monster));
			t.start();
		}
	}

	/**
	 * Interrupts any in-progress animation and returns immediately to
	 * the run state, resetting the slide timer.
	 */
	final void resetAnimation()
	{
		slideTimer = 0;
		data.setState(ANIM_RUN, false, -1);
	}

	/**
	 * Renders the player and its ground shadow.
	 * <ul>
	 *   <li>Shadow: drawn at the player's X position, at ground level.
	 *       Not shown when dead, or when jumping while the path ahead
	 *       is not clear.</li>
	 *   <li>Player sprite: drawn using the current animation frame.
	 *       Blinks (hidden two frames out of every four) while
	 *       blinkTimer is running.</li>
	 * </ul>
	 *
	 * @param g  the platform graphics context to draw into
	 */
	public final void render(Graphics g)
	{
		if (isGameOver)
			return;

		// Shadow: draw at player's X, at ground level
		if (data.state != ANIM_JUMP || isPathClear())
			if (!isDead)
				Bitmap.drawBitmap(g, shadowImage, from.x - shadowImage.getWidth() / 2, groundY + shadowImage.getHeight() / 2);

		if (blinkTimer > 0)
		{
			if(blinkTimer % 4 >= 2)
				return;
		}

		Bitmap.drawFrame(g, data.frames[data.state][data.currentFrame],
			from.x - data.getWidth() / 2,
			from.y - data.getHeight() / 2);

	}

	/**
	 * Callback invoked by the animation system.
	 * The end of the stagger animation returns the player to RUN.
	 *
	 * @param event  the animation event code
	 */
	public final void execute(int event)
	{
		if (event == ANIM_STAGGER)
			data.setState(ANIM_RUN, false, -1);
	}

	/**
	 * Turns left when a corner is close enough, otherwise initiates a left
	 * dodge. Dodging is blocked during jumps and slides. The actual movement
	 * is applied by {@link #update()} when isDodging is true.
	 */
	final void dodgeLeft()
	{
		if (isDead || isLanding)
			return;

		ObjectInstance obj = TrackWorld.findCornerPiece();
		if(obj != null && obj.collided)
				obj = null;

		float zDist = 0;
		float xDist = 0;
		if (obj != null)
		{
			zDist = Math.abs(TransformUtil.getTranslationZ(obj.transform));
			xDist = Math.abs(TransformUtil.getTranslationX(obj.transform));
		}

		// Close enough to the corner: turn instead of dodging
		if(obj != null  &&  (direction[2] == 0 || zDist <= 6) && (direction[0] == 0 || xDist <= 6))
		{
			if(obj.layer == 3 || obj.layer == 11)
				die();
			obj.collided = true;

			float[] newDirection;
			final int angle = RingQueue.normalizeAngle(heading - 90);
			heading = angle;
			newDirection = TransformUtil.newVector3( RingQueue.sin(angle), 0, -RingQueue.cos(angle));
			GameScreen.instance.beginSegment( -90, 3, direction, obj);
			direction = newDirection;

			if (GameScreen.sceneObjects.turnedAround)
			{
				GameScreen.sceneObjects.turnedAround = false;

				// Mirror the first ten track objects and turn them by 180 degrees
				for (int i = 0; i < 10; i++)
				{
					ObjectInstance pObj = TrackWorld.pieces.items[i];
					TransformUtil.translate(pObj.transform,  -2f * Math.abs(TransformUtil.getTranslationX(pObj.transform)) * TrackWorld.forward[0],
							0, -2f * Math.abs(TransformUtil.getTranslationZ(pObj.transform)) * TrackWorld.forward[2]);
					TransformUtil.rotateKeepPosition(pObj.transform, 0, 180, 0);
				}
				TrackWorld.forward[0] = - TrackWorld.forward[0];
				TrackWorld.forward[2] = - TrackWorld.forward[2];
				// Turn the camera around as well
				GameScreen.sceneObjects.heading = RingQueue.normalizeAngle(GameScreen.sceneObjects.heading + 180);
			}


			return;
		}

		if (data.state == ANIM_SLIDE || data.state == ANIM_JUMP)
			return;

		to.x = -dodgeSpeed;
		isDodging = true;
	}

	/**
	 * Turns right or initiates a right dodge (mirror of {@link #dodgeLeft()}).
	 */
	final void dodgeRight()
	{
		if (isDead || isLanding)
			return;

		ObjectInstance obj = TrackWorld.findCornerPiece();
		if(obj != null && obj.collided)
			obj = null;

		float zDist = 0;
		float xDist = 0;
		if (obj != null)
		{
			zDist = Math.abs(TransformUtil.getTranslationZ(obj.transform));
			xDist = Math.abs(TransformUtil.getTranslationX(obj.transform));
		}

		// Close enough to the corner: turn instead of dodging
		if(obj != null && (direction[2] == 0 || zDist <= 6) && (direction[0] == 0 || xDist <= 6))
		{
			if(obj.layer == 2 || obj.layer == 10)
				die();
			obj.collided = true;

			float[] newDirection;
			final int angle = RingQueue.normalizeAngle(heading + 90);
			heading = angle;
			newDirection = TransformUtil.newVector3(RingQueue.sin(angle), 0, -RingQueue.cos(angle));
			GameScreen.instance.beginSegment(90, 3, direction, obj);
			direction = newDirection;
			GameScreen.sceneObjects.turnedAround = false;


			return;
		}

		if (data.state == ANIM_SLIDE || data.state == ANIM_JUMP)
			return;

		to.x = dodgeSpeed;
		isDodging = true;
	}

	/**
	 * Initiates a jump with an upward velocity of 7% of the screen height.
	 * Blocks jumping during dodges and active jumps.
	 * If currently sliding, first ends the slide then jumps.
	 * Also lets the monster jump along.
	 */
	final void jump()
	{
		if (isGameOver) return;
		if (data.state == ANIM_JUMP) return;
		if (isDodging || isDead) return;

		if (data.state == ANIM_SLIDE)
			endSlide();

		to.y = -(Game.screenHeight * 7) / 100;
		data.setState(ANIM_JUMP, false, 1);

		{
			Monster monster = GameScreen.instance.monster;
			if (!monster.disabled && monster.data.state == ANIM_RUN)
			{
				Thread t = new Thread(new MonsterJumpTask(monster));
				t.start();
			}
		}
		
		SoundManager.playSound(Screens.JUMP_SOUND);
	}

	/**
	 * Initiates a slide. Requested while jumping, it is queued until landing.
	 * Sets the SLIDE state; {@link #update()} ends it after SLIDE_DURATION frames.
	 */
	final void slide()
	{
		if (isGameOver) return;
		if (data.state == ANIM_SLIDE) return;
		if (isDodging) return;
		if (data.state == ANIM_JUMP)
		{
			slideQueued = true;
			return;
		}

		data.setState(ANIM_SLIDE, false, -1);

		{
			Monster monster = GameScreen.instance.monster;
			if (monster.disabled || monster.data.state != ANIM_RUN)
				return;
			Thread t = new Thread(new GoToSecondTask(monster));
			t.start();
		}
	}

	/**
	 * Kills the player. Sets isDead flag, which starts the push
	 * animation in {@link #update()}.
	 */
	private void die()
	{
		isDead = true;
		SoundManager.playSound(Screens.FALL_SOUND);
		new Timer().schedule(new WaterSoundTask(this), 800);
		SoundManager.stopSound(Screens.SOUND_COIN);
	}

	/**
	 * Called when the accelerometer tilt changes.
	 * Moves the player proportionally to tilt. Only applied when not
	 * dodging.
	 *
	 * @param value  tilt value
	 */
	public final void onTilt(float value)
	{
		if (!isDodging)
			to.x = (int)(-value * (Game.screenWidth * 20) / 100.0f);
	}

	/**
	 * Triggers game over:
	 * <ul>
	 *   <li>Sets isGameOver flag — the update loop pauses</li>
	 *   <li>Pushes the player far below screen (from.y = 9999) so
	 *       no more collisions are checked</li>
	 *   <li>Saves the game-over timestamp for the delay</li>
	 * </ul>
	 * Does NOT trigger the game-over screen immediately — {@link #update()}
	 * does so after one second.
	 */
	private void triggerGameOver()
	{
		isGameOver = true;
		from.y = 9999; // Far below screen; no collisions
		GameScreen.instance.monster.active = false;
		GameScreen.instance.startCameraTilt(500, 2.0f);
		deathTime = System.currentTimeMillis();
		SoundManager.stopSound(Screens.SOUND_COIN);
		SoundManager.playSound(Screens.SOUND_GAME_OVER);
	}

// =======================================================================
// Constants — all gameplay-tunable values in one place
// =======================================================================

	/** Initial scroll speed (world units per frame). */
	public static final float SCROLL_SPEED_INITIAL = 0.24f;

	/** Amount the scroll speed increases each frame (linear acceleration). */
	public static final float SCROLL_SPEED_ACCEL = 0.0000037f;

	/** Maximum scroll speed cap. */
	public static final float SCROLL_SPEED_MAX = 0.4f;

	

	/** Consecutive coins to exceed to raise the multiplier by 1x. */
	public static final int MAX_COMBO = 300;

	/** Maximum score multiplier. */
	public static final int MAX_MULTIPLIER = 4;

	// Animation frame durations
	public static final int ANIM_JUMP_DURATION = 500;
	public static final int ANIM_SLIDE_DURATION = 200;
	public static final int ANIM_STAGGER_DURATION = 250;
	public static final int ANIM_STAGGER_FRAME2_HOLD = 40;
	public static final int ANIM_STAGGER_FRAME3_HOLD = 30;
}
