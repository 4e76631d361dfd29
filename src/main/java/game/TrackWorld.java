/*
 * Streams an endless track as a window of ten pieces in the static pieces queue, along with the
 * obstacles (billboards) and coins attached to them. reset loads a map and spawns ten pieces end
 * to end along forward. update then slides everything against Runner.direction and recycles the
 * front piece to the back once it reaches the origin. Corner layers turn heading and forward for
 * the pieces laid after them. The constructor must create the collections before reset fills them.
 */
package game;

import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

public final class TrackWorld {
    /**
     * Unit XZ direction the next piece is laid in, set from heading; for example, heading 90 gives
     * (1, 0, 0).
     */
    public static float[] forward;
    /**
     * Degrees, changed by 90 at corners and then normalized; pieces are rotated by its negative.
     */
    int heading;
    /**
     * Set by a layer 4 or 12 piece and cleared only by reset; while it is set, render draws every
     * billboard twice.
     */
    boolean turnedAround = false;
    /**
     * Window of ten live pieces; update, render and the static helpers index it up to 9 and assume
     * it is full.
     */
    public static RingQueue pieces;
    public static Vector billboards;
    public static Vector coins;
    TrackBuilder mapLoader;

    TrackWorld() {
        pieces = new RingQueue(10);
        billboards = new Vector();
        coins = new Vector();
        mapLoader = new TrackBuilder();
        reset();
    }

    final void reset() {
        forward = TransformUtil.newVector3(0.0f, 0.0f, -1f);
        heading = 0;
        turnedAround = false;
        // One dequeue per array slot, so no piece from an earlier run remains before ten new ones
        // are spawned.
        for (int i = 0; i < pieces.items.length; i++)
            pieces.dequeue();

        billboards.removeAllElements();
        coins.removeAllElements();
        TrackBuilder trackbuilder = mapLoader;
        // Picks the map file; a draw of 1 gives /maps/map2.dat.
        int mapNumber = AppUtil.randomInt(3)+1;
        trackbuilder.mainMap = new LevelMap(4000, 3,  1, (new StringBuffer()).append("/maps/map").append(mapNumber).append(".dat").toString());
        trackbuilder.platformResult = new PlatformSlot();
        trackbuilder.obstacleResult = new ObstacleSlot();
        trackbuilder.decorationResult = new DecorationSlot();
        trackbuilder.coinResult = new CoinSlot();
        trackbuilder.mainMap.frameCount = 0;
        trackbuilder.currentMap = trackbuilder.mainMap;
        // With the tutorial on, pieces come from the tutorial map instead, rewound to its first
        // frame and first text.
        if (GameState.showTutorial) {
            trackbuilder.tutorialMap.frameCount = 0;
            trackbuilder.currentMap = trackbuilder.tutorialMap;
            trackbuilder.textIndex = 0;
        }
        for (int j = 0; j < 10; j++)
            spawnPiece();

    }

    final void update() {
        // Once the game is over nothing moves.
        if (Runner.isGameOver) return;
        // The world moves instead of the player: direction (0, 0, -1) with scrollSpeed 2 shifts
        // every piece by +2 on Z.
        for (int i = 0; i < 10; i++) {
            TransformUtil.translate(pieces.get(i).transform, -Runner.scrollSpeed * Runner.direction[0], 0, -Runner.scrollSpeed * Runner.direction[2]);
        }
        // recycle the front piece once it has come close to the origin along the movement axis
        if (Runner.direction[2] != 0) {
            // Only the movement axis is tested, with a 0.1 tolerance; moving along -Z, a front
            // piece at z = -0.05 is recycled. At most one piece recycles per update.
            float z = TransformUtil.getTranslationZ(pieces.peek().transform);
            if (Runner.direction[2] < 0 && z > -0.1f
                || Runner.direction[2] > 0 && z < 0.1f) recyclePiece();
        } else if (Runner.direction[0] != 0) {
            float x = TransformUtil.getTranslationX(pieces.peek().transform);
            if (Runner.direction[0] < 0 && x > -0.1f
                || Runner.direction[0] > 0 && x < 0.1f) recyclePiece();
        }
        // Coin transforms are rebuilt from identity each update so offsets and spins don't pile
        // up; (-direction[2], direction[0]) is the sideways axis that carries drift.
        for (int j = coins.size() - 1; j >= 0; j--) {
        	   var coin = (AppUtil) coins.elementAt(j);
        	   var coinTransform = coin.transform;
			coinTransform.setIdentity();
            // Rising coins leave their piece: placed from the origin 3.4 along their direction,
            // they climb 0.2 higher and drift 0.1 less each update.
            if (coin.finished) {
                TransformUtil.translate(coinTransform,
                    -coin.speed * coin.direction[2] + 3.4f * coin.direction[0],
                    coin.climb,
                    coin.speed * coin.direction[0] + 3.4f * coin.direction[2]
                );
                coin.speed -= 0.1f;
                coin.climb += 0.2f;
            } else {
				// Other coins start from their piece's transform, lane units ahead and drift units
				// to the side.
				coinTransform.set(coin.piece.transform);
                TransformUtil.translate(coinTransform,
                    -coin.speed * coin.direction[2] + coin.progress * coin.direction[0],
                    0,
                    coin.speed * coin.direction[0] + coin.progress * coin.direction[2]
                );
            }
            TransformUtil.rotateKeepPosition(coinTransform, 0, coin.angle, 0);
            coin.angle += 15;
        }

    }

    final void render(Graphics3D g) {
    		  // render decorations
		for (int i = 9; i >= 0; i--) {
			// Slots 9 down to 0 are read straight from the backing array; pieces without a
			// decoration are skipped.
			var ti = pieces.items[i];
			var decor = ti.decoration;
			if (decor == null) continue;
			// The copy keeps the offset out of the piece's own transform; postTranslate applies it
			// in the piece's rotated frame.
			var world = new Transform(ti.transform);
			world.postTranslate(decor.offset, 0f, 0f);
			// variant picks the Appearance used with the model's vertex and index buffers.
			g.render(decor.model.vertices, decor.model.indices, decor.model.appearances[decor.index], world);
		}
		// render Items
		for (int i = coins.size() - 1; i >= 0; i--) {
			var coin = (AppUtil) coins.elementAt(i);
			g.render(coin.scene.vertices, coin.scene.indices,
				coin.scene.appearances[coin.frame], coin.transform);
		}
		// render billboards, mirrored as well after a turn-around
		for (int i = billboards.size() - 1; i >= 0; i--) {
			var billboard = (PlacedObject) billboards.elementAt(i);
			// Obstacles have no transform of their own and are drawn at their piece.
			g.render(billboard.model.vertices, billboard.model.indices,
				billboard.model.appearances[billboard.column], billboard.instance.transform);

			if (turnedAround) {
				// The copy is shifted by twice the absolute coordinate against forward: with
				// forward (1, 0, 0) and x = 5 it moves by -10 on X.
				var mirrored = new Transform(billboard.instance.transform);
				float x2 = TransformUtil.getTranslationX(mirrored);
				float z2 = TransformUtil.getTranslationZ(mirrored);
				TransformUtil.translate(mirrored, -2 * Math.abs(x2) * forward[0],  0,  -2 * Math.abs(z2) * forward[2]);
				g.render(billboard.model.vertices, billboard.model.indices,
					billboard.model.appearances[billboard.column], mirrored);
			}
		}
    }

    private void spawnPiece() {
    	   // Laid after the newest piece, or from the origin when the queue is empty.
    	   var lastPiece = pieces.peekLast();
		float newz = 0f;
		float newx = 0f;
		if (lastPiece != null) {
			newz = TransformUtil.getTranslationZ(lastPiece.transform);
			newx = TransformUtil.getTranslationX(lastPiece.transform);
		}

		PlatformSlot platform = mapLoader.nextPlatform();
		var piece = new ObjectInstance(platform.model, new Transform(), platform.variant, platform.typeId);
		piece.enabled = platform.hasBoundary;
		// Advance is extents[2] plus time along forward: last z = -10, extent 4, time 1 and
		// forward (0, 0, -1) give z = -15.
		TransformUtil.translate(piece.transform, newx + (piece.model.bounds[2] + platform.offset) * forward[0], 0f,	newz + (piece.model.bounds[2] + platform.offset) * forward[2]);
		TransformUtil.rotateKeepPosition(piece.transform, 0,-heading, 0);
		pieces.enqueue(piece);
		// Heading turns only after the corner is placed, so the corner sits on the old line and
		// later pieces follow the new one.
		updateHeading(platform);

		// Corner layers don't consume a decoration from the builder.
		if (piece.layer != 2 && piece.layer != 3 && piece.layer != 4 && piece.layer != 10 && piece.layer != 11 && piece.layer != 12) {
			var decorationSlot = mapLoader.nextDecoration();
			// A typeId of -1 marks an empty slot, for obstacles as well.
			if (decorationSlot.typeId == -1) piece.decoration = null; else {
				var decor = new TransformUtil(decorationSlot.model, decorationSlot.typeId,  0, piece, decorationSlot.offset, 0f);
				piece.decoration = decor;
			}
		}
		var obstacleSlot = mapLoader.nextObstacle();
		if (obstacleSlot.typeId == -1) piece.obstacle = null; else {
			// Kept in billboards so render draws it.
			var obstacle = new PlacedObject(obstacleSlot.model, obstacleSlot.typeId, 0, piece, obstacleSlot.size);
			piece.obstacle = obstacle;
			billboards.addElement(piece.obstacle);
		}
		var coinSlot = mapLoader.nextCoin();
		// A count of -1 means no coins; otherwise flags gives how many.
		if (coinSlot.count == -1) {
			piece.coins = null;
			return;
		}
		piece.coins = new AppUtil[coinSlot.flags];
		for (int i = 0; i < piece.coins.length; i++) {
			// The fifth argument steps by scaleX, so speed 2 and scaleX 1.5 give 2, 3.5 and 5.
			// Each coin gets a vector built from forward's components, not the shared array.
			var co = new AppUtil(coinSlot.sprite, coinSlot.count,  0, piece, coinSlot.speed + coinSlot.scaleX * i, coinSlot.scaleY,
				TransformUtil.newVector3(forward[0], forward[1], forward[2]));
			piece.coins[i] = co;
			coins.addElement(piece.coins[i]);
		}
    }

    final void recyclePiece() {
        PlatformSlot platform = mapLoader.nextPlatform();
        // Read before dequeuing, because the reused piece is laid after the newest one.
        ObjectInstance last = pieces.peekLast();
        float lastZ = TransformUtil.getTranslationZ(last.transform);
        float lastX = TransformUtil.getTranslationX(last.transform);
        ObjectInstance object = pieces.dequeue();
        // The old obstacle and coins leave the render lists before the piece is reused.
        billboards.removeElement(object.obstacle);
        if (object.coins != null) {
            for (int j = 0; j < object.coins.length; j++) coins.removeElement(object.coins[j]);
        }
        // Identity drops the old position and rotation.
        object.transform.setIdentity();
        object.model = platform.model;
        object.index = platform.variant;
        object.layer = platform.typeId;
        // A reused piece must not keep its last collision, nor its last decoration.
        object.collided = false;
        object.decoration = null;
        object.enabled = platform.hasBoundary;
        TransformUtil.translate(object.transform, lastX + (object.model.bounds[2] + platform.offset) * forward[0],
        		  0f, lastZ + (object.model.bounds[2] + platform.offset) * forward[2]);
        TransformUtil.rotateKeepPosition(object.transform, 0, -heading, 0);
        pieces.enqueue(object);
        updateHeading(platform);
        if (object.layer != 2 && object.layer != 3 && object.layer != 4 && object.layer != 10 && object.layer != 11 && object.layer != 12) {
            DecorationSlot decorationSlot = mapLoader.nextDecoration();
            if (decorationSlot.typeId == -1) {
                object.decoration = null;
            } else {
                TransformUtil decoration = new TransformUtil(decorationSlot.model, decorationSlot.typeId, 0, object, decorationSlot.offset, 0.0F);

                object.decoration = decoration;
            }
        }
        ObstacleSlot obstacleslot = mapLoader.nextObstacle();
        if (obstacleslot.typeId == -1) object.obstacle = null; else {
			object.obstacle = new PlacedObject(obstacleslot.model, obstacleslot.typeId, 0, object, obstacleslot.size);
			billboards.addElement(object.obstacle);
        }
        CoinSlot collectible = mapLoader.nextCoin();
        if (collectible.count == -1) {
            object.coins = null;
            return;
        } else {
            object.coins = new AppUtil[collectible.flags];
        }
        for (int i = 0; i < object.coins.length; i++) {
            AppUtil coin = new AppUtil(collectible.sprite, collectible.count, 0, object, collectible.speed + collectible.scaleX * i, collectible.scaleY,
                TransformUtil.newVector3(forward[0], forward[1], forward[2]));

            object.coins[i] = coin;
            coins.addElement(object.coins[i]);
        }
    }

    // turns the heading for corner pieces and updates the forward vector to match
    private void updateHeading(PlatformSlot ts) {
        // Layers 3/11 turn +90, 2/10 turn -90, and 4/12 turn +90 and mark a turn-around; other
        // layers leave heading alone.
        if (ts.typeId == 3 || ts.typeId == 11)
            heading += 90;
        else
            if (ts.typeId == 2 || ts.typeId == 10)
                heading -= 90;
            else
                if (ts.typeId == 4 || ts.typeId == 12)
                {
                    heading += 90;
                    turnedAround = true;
                }
        heading = RingQueue.normalizeAngle(heading);
        // For example, heading 180 gives (0, 0, 1); forward[1] is never changed.
        switch (heading) {
            case 0:
                forward[0] = 0.0F;
                forward[2] = -1F;
                break;

            case 90:
                forward[0] = 1.0F;
                forward[2] = 0.0F;
                break;

            case 180:
                forward[0] = 0.0F;
                forward[2] = 1.0F;
                break;

            case 270:
                forward[0] = -1F;
                forward[2] = 0.0F;
                break;
        }
    }

    /**
     * Finds the first corner-layer piece by index, searching from 1 so index 0 is never returned;
     * returns null when no corner is in the window.
     */
    static ObjectInstance findCornerPiece() {
        for (int i = 1; i < 10; i++) {
            ObjectInstance o = pieces.get(i);
            if (o.layer == 2 || o.layer == 10 || o.layer == 3 || o.layer == 11 || o.layer == 4 || o.layer == 12)
                return o;
        }

        return null;
    }

    /**
     * Moves all ten pieces by t; non-rising coins follow on the next update because they are
     * rebuilt from their piece.
     */
    static void shiftPieces(float[] t) {
        for (int i = 0; i < 10; i++) {
            ObjectInstance o = pieces.items[i];
            TransformUtil.translate(o.transform, t[0], t[1], t[2]);
        }

    }
}
