/*
 * Turns a tile map into the track one step at a time. The constructor creates every platform,
 * obstacle, decoration and coin model once. For each step, nextPlatform calls tick(1) on the
 * current LevelMap and reads row 0, and nextObstacle and nextCoin then read rows 1 and 2 at that
 * same frameCount, while nextDecoration picks random trees without using the map. Each next method
 * refills and returns one shared result object. Coin-row tile 18 also queues tutorial prompts on
 * MessageQueueHolder.queue. When a map runs out, the tutorial map hands over to mainMap, or the
 * main map is reloaded.
 */
package game;

import com.taltavik.platform.GameMIDlet;

public final class TrackBuilder {
    private Model straightPlatform;
    private Model rightPlatform;
    private Model leftPlatform;
    private Model bothPlatform;
    private Model brokenStart;
    private Model brokenEnd;
    private Model brokenHalf;
    private Model brokenHalfRight;
    private Model straightNoBoundary;
    private Model leftTurnNoBoundary;
    private Model rightTurnNoBoundary;
    private Model bothTurnNoBoundary;
    private Model noBoundaryStart;
    private Model metalCrate;
    private Model woodenBarrel;
    private Model stone;
    private Model treeSlide;
    private Model treeSlideTwo;
    private Model gate;
    private Model barrier;
    private Model tree;
    private Model tree1;
    private Model coins;
    /**
     * Touch prompts indexed by textIndex; each entry holds the lines of one prompt, stacked on
     * screen.
     */
    private String[][] tutorialTexts = { { "Swipe to turn" },
            { "Swipe left", "on turn" }, { "Swipe right", "on turn" },
            { "Swipe left", "or right", "on turn" }, { "Good job!" },
            { "Swipe up", "to jump" }, { "Jump again" }, { "Nice!" },
            { "Swipe down", "to slide" }, { "Great!" },
            { "Tilt device to", "collect coins" },
            { "You are now", "ready", "", "Good luck!" } };
    /**
     * Keyboard prompts in the same order with the same 12 entries, so one textIndex serves both
     * sets; line counts per entry can differ.
     */
    private String[][] tutorialTextsKeyboard = { { "Press 4", "or 6",
            "to turn" }, { "Press 4", "on turn" }, { "Press 6", "on turn" },
            { "Press 4", "or 6", "on turn" }, { "Good job!" },
            { "Press 2", "to jump" }, { "Jump again" }, { "Nice!" },
            { "Press 8", "to slide" }, { "Great!" },
            { "Press 7", "or 9 to", "collect coins" },
            { "You are", "now ready", "", "Good luck!" } };
    /**
     * Index of the next prompt; it starts at zero and advances on each coin-row tile 18.
     */
    int textIndex;
    /**
     * Side for the next decoration: true gives a positive offset and false a negative one; it
     * flips after each decoration.
     */
    private boolean decorationSide = false;
    private int decorationCounter = 0;
    /**
     * These result objects are assigned before the first next call. Each call overwrites and
     * returns the same instance, so a caller must copy any values it needs before calling again.
     */
    PlatformSlot platformResult;
    ObstacleSlot obstacleResult;
    DecorationSlot decorationResult;
    CoinSlot coinResult;
    /**
     * currentMap must point at a map before the first nextPlatform call, which reads it straight
     * away. The tutorial branch switches to mainMap as it stands, so mainMap must be loaded by
     * then.
     */
    LevelMap mainMap;
    LevelMap tutorialMap;
    LevelMap currentMap;

    public TrackBuilder() {
        straightPlatform = new Model("/models/platforms/platform_straight/",
                null, null, null, null, null);
        rightPlatform = new Model("/models/platforms/platform_right/", null,
                null, TransformUtil.newVector3(0.f, 0.03f, 0.f),
                TransformUtil.newVector3(1.f, 1.f, 0.85f), null);
        // leftPlatform reuses rightPlatform's appearances, and later models reuse those of
        // straightPlatform, brokenStart, straightNoBoundary, treeSlide and tree, so each source
        // model must be constructed before the models that share it.
        leftPlatform = new Model("/models/platforms/platform_left/", null,
                this.rightPlatform.appearances, null,
                TransformUtil.newVector3(1.f, 0.97f, 0.75f), null);
        bothPlatform = new Model("/models/platforms/platform_both/", null,
                this.straightPlatform.appearances,
                TransformUtil.newVector3(0.f, 0.03f, 0.f),
                TransformUtil.newVector3(1.2f, 1.f, 0.75f), null);
        brokenStart = new Model("/models/platforms/platform_broken_start/",
                null, null, TransformUtil.newVector3(0.00f, -0.1f, -0.05f),
                TransformUtil.newVector3(0.97f, 0.97f, 0.8f), null);
        brokenEnd = new Model("/models/platforms/platform_broken_end/", null,
                this.brokenStart.appearances,
                TransformUtil.newVector3(0.0f, -0.04f, -0.2f),
                TransformUtil.newVector3(0.7f, 0.7f, 0.5f), null);
        brokenHalf = new Model("/models/platforms/platform_broken_half/", null,
                this.straightPlatform.appearances,
                TransformUtil.newVector3(-0.18f, -0.05f, 0.1f),
                TransformUtil.newVector3(1.f, 1.f, 1.4f), null);
        // bounds[2] is scaled after construction, so the factor applies to whatever the Model
        // computed, e.g. 2.0 becomes 1.8.
        brokenHalf.bounds[2] *= 0.9f;
        brokenHalfRight = new Model(
                "/models/platforms/platform_broken_half_right/", null,
                this.straightPlatform.appearances,
                TransformUtil.newVector3(0.18f, -0.05f, 0.1f),
                TransformUtil.newVector3(1.f, 1.f, 1.4f), null);
        brokenHalfRight.bounds[2] *= 0.9f;
        straightNoBoundary = new Model(
                "/models/platforms/platform_straight_no_boundary/", null, null,
                TransformUtil.newVector3(0.f, -0.1f, 0.f),
                TransformUtil.newVector3(1.f, 1.f, 0.6f), null);
        leftTurnNoBoundary = new Model(
                "/models/platforms/left_turn_no_boundary/", null,
                this.straightNoBoundary.appearances,
                TransformUtil.newVector3(-0.1f, -0.15f, 0.f),
                TransformUtil.newVector3(0.92f, 1.f, 0.6f), null);
        rightTurnNoBoundary = new Model(
                "/models/platforms/right_turn_no_boundary/", null,
                this.straightNoBoundary.appearances,
                TransformUtil.newVector3(0.1f, -0.15f, -0.1f),
                TransformUtil.newVector3(0.92f, 1.f, 1.f), null);
        bothTurnNoBoundary = new Model(
                "/models/platforms/both_turn_no_boundary/", null,
                this.straightNoBoundary.appearances,
                TransformUtil.newVector3(0.f, -0.1f, 0.f),
                TransformUtil.newVector3(0.8f, 1.f, 1.f), null);
        noBoundaryStart = new Model(
                "/models/platforms/no_boundary_start/", null,
                this.straightNoBoundary.appearances,
                TransformUtil.newVector3(-0.065f, -0.1f, 0.f),
                TransformUtil.newVector3(1.25f, 1.f, 1.f), null);
        metalCrate = new Model("/models/obstacles/metal_crate/", null, null,
                null, TransformUtil.newVector3(0.5f, 0.5f, 0.5f), null);
        woodenBarrel = new Model("/models/obstacles/wooden_barrel/", null,
                null, null, TransformUtil.newVector3(0.7f, 0.7f, 0.5f), null);
        stone = new Model("/models/obstacles/stone/", null, null, null,
                TransformUtil.newVector3(0.8f, 0.8f, 0.5f), null);
        treeSlide = new Model("/models/obstacles/tree_slide/", null, null,
                TransformUtil.newVector3(0.f, 0.1f, 0.f),
                TransformUtil.newVector3(2.f, 2.f, 2.0f), null);
        treeSlideTwo = new Model("/models/obstacles/tree_slide_2/", null,
                this.treeSlide.appearances,
                TransformUtil.newVector3(0.f, -0.1f, 0.f),
                TransformUtil.newVector3(2.5f, 2.f, 2.f), null);
        treeSlideTwo.bounds[2] *= 0.6f;
        gate = new Model("/models/obstacles/gate/", null, null, null,
                TransformUtil.newVector3(1.f, 1.2f, 1.2f), null);
        barrier = new Model("/models/obstacles/barrier/", null, null, null,
                TransformUtil.newVector3(0.7f, 0.7f, 0.7f), null);
        tree = new Model("/models/decorations/tree/", null, null,
                TransformUtil.newVector3(0.f, 0.5f, 0.f),
                TransformUtil.newVector3(0.9f, 0.9f, 0.5f), null);
        tree1 = new Model("/models/decorations/tree_1/", null,
                this.tree.appearances, TransformUtil.newVector3(0.f, 0.5f, 0.f),
                TransformUtil.newVector3(0.9f, 0.9f, 0.5f), null);
        coins = new Model("/models/pickups/coins/", null, null, null,
                TransformUtil.newVector3(0.2f, 0.2f, 0.2f), null);
        // The coin model's third bound is doubled after loading.
        coins.bounds[2] *= 2f;
        // The tutorial map is loaded only while the tutorial flag is set; otherwise tutorialMap
        // stays null.
        if (GameState.showTutorial)
            this.tutorialMap = new LevelMap(210, 3, 1, "/maps/tutorial.dat");
    }

    /**
     * Advances the map and picks the platform for the new step in two passes: tile code to typeId,
     * then typeId to model, variant, offset and boundary flag. Example: tile 3 gives typeId 2,
     * which selects leftPlatform with variant 0 and a boundary.
     */
    final PlatformSlot nextPlatform() {
        this.currentMap.tick(1);
        // The end is reached scale frames before cellCount, e.g. cellCount 210 and scale 1 would
        // switch at frame 209. In the tutorial branch the map hands over to mainMap; otherwise a
        // fresh copy of map1.dat replaces the main map and play continues on it.
        if (this.currentMap.frameCount >= this.currentMap.cellCount
                - this.currentMap.scale)
            if (GameState.showTutorial) {
                this.currentMap = this.mainMap;
                this.tutorialMap = null;
                GameState.showTutorial = false;
                // The flag is stored as text, so false + "" saves "false" under the showTutorial
                // key.
                com.taltavik.platform.PreferenceStore.saveValue("showTutorial", GameState.showTutorial
                        + "");
            } else {
                this.mainMap = new LevelMap(4000, 3, 1, "/maps/map1.dat");
                this.currentMap = this.mainMap;
            }
        // Tile codes not listed, e.g. 5 or 10, match no case and leave typeId from the previous
        // call, so the previous platform type is selected again.
        switch (this.currentMap.tiles[0][this.currentMap.frameCount]) {
        case 0:
            this.platformResult.typeId = 0;
            break;
        case 1:
            this.platformResult.typeId = 1;
            break;
        case 2:
            this.platformResult.typeId = 4;
            break;
        case 3:
            this.platformResult.typeId = 2;
            break;
        case 4:
            this.platformResult.typeId = 3;
            break;
        case 8:
            this.platformResult.typeId = 5;
            break;
        case 9:
            this.platformResult.typeId = 6;
            break;
        case 11:
            this.platformResult.typeId = 7;
            break;
        case 12:
            this.platformResult.typeId = 8;
            break;
        case 18:
            this.platformResult.typeId = 9;
            break;
        case 19:
            this.platformResult.typeId = 10;
            break;
        case 20:
            this.platformResult.typeId = 11;
            break;
        case 21:
            this.platformResult.typeId = 12;
            break;
        case 22:
            this.platformResult.typeId = 14;
        }
        // Offset is cleared on each call, so only typeId 5 ends with 0.5; hasBoundary has no such
        // reset.
        this.platformResult.offset = 0.0F;
        switch (this.platformResult.typeId) {
        case 0:
            // TypeId 0 does not touch hasBoundary, so the flag keeps its previous value. It uses
            // the same brokenStart model as type 5, which instead gets variant 0, offset 0.5 and a
            // boundary.
            this.platformResult.model = this.brokenStart;
            this.platformResult.variant = -1;
            break;
        case 1:
            this.platformResult.model = this.straightPlatform;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = true;
            break;
        case 2:
            this.platformResult.model = this.leftPlatform;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = true;
            break;
        case 3:
            this.platformResult.model = this.rightPlatform;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = true;
            break;
        case 4:
            this.platformResult.model = this.bothPlatform;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = true;
            break;
        case 5:
            this.platformResult.model = this.brokenStart;
            this.platformResult.variant = 0;
            this.platformResult.offset = 0.5F;
            this.platformResult.hasBoundary = true;
            break;
        case 6:
            this.platformResult.model = this.brokenEnd;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = true;
            break;
        case 7:
            this.platformResult.model = this.brokenHalf;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = true;
            break;
        case 8:
            this.platformResult.model = this.brokenHalfRight;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = true;
            break;
        case 9:
            this.platformResult.model = this.straightNoBoundary;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = false;
            break;
        case 10:
            this.platformResult.model = this.leftTurnNoBoundary;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = false;
            break;
        case 11:
            this.platformResult.model = this.rightTurnNoBoundary;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = false;
            break;
        case 12:
            this.platformResult.model = this.bothTurnNoBoundary;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = false;
            break;
        case 14:
            // Tile 22 arrives as typeId 14 and selects noBoundaryStart. It is then reported as
            // typeId 9, the same id as straightNoBoundary, so callers see it as a plain straight
            // without a boundary.
            this.platformResult.model = this.noBoundaryStart;
            this.platformResult.typeId = 9;
            this.platformResult.variant = 0;
            this.platformResult.hasBoundary = false;
        }
        return this.platformResult;
    }

    /**
     * Reads row 1 at the frameCount left by nextPlatform without advancing, so it must be called
     * after nextPlatform for the same step. Example: tile 6 gives typeId 101, the metal crate with
     * size 2.7.
     */
    final ObstacleSlot nextObstacle() {
        // Tile 0 gives -1, and unlisted codes keep the previous typeId.
        switch (this.currentMap.tiles[1][this.currentMap.frameCount]) {
        case 0:
            this.obstacleResult.typeId = -1;
            break;
        case 5:
            this.obstacleResult.typeId = 103;
            break;
        case 6:
            this.obstacleResult.typeId = 101;
            break;
        case 7:
            this.obstacleResult.typeId = 102;
            break;
        case 10:
            this.obstacleResult.typeId = 104;
            break;
        case 13:
            this.obstacleResult.typeId = 105;
            break;
        case 14:
            this.obstacleResult.typeId = 106;
            break;
        case 23:
            this.obstacleResult.typeId = 107;
        }
        // TypeId -1 matches no case, so model, variant and size keep the previous obstacle's
        // values; callers need to check typeId before using them.
        switch (this.obstacleResult.typeId) {
        case 101:
            this.obstacleResult.model = this.metalCrate;
            this.obstacleResult.variant = 0;
            this.obstacleResult.size = 2.7F;
            break;
        case 102:
            this.obstacleResult.model = this.stone;
            this.obstacleResult.variant = 0;
            this.obstacleResult.size = 2.7F;
            break;
        case 103:
            this.obstacleResult.model = this.treeSlide;
            this.obstacleResult.variant = 0;
            this.obstacleResult.size = 2.6F;
            break;
        case 104:
            this.obstacleResult.model = this.treeSlideTwo;
            this.obstacleResult.variant = 0;
            this.obstacleResult.size = 2.8F;
            break;
        case 105:
            this.obstacleResult.model = this.gate;
            this.obstacleResult.variant = 0;
            this.obstacleResult.size = 2.0F;
            break;
        case 106:
            this.obstacleResult.model = this.barrier;
            this.obstacleResult.variant = 0;
            this.obstacleResult.size = 2.5F;
            break;
        case 107:
            this.obstacleResult.model = this.woodenBarrel;
            this.obstacleResult.variant = 0;
            this.obstacleResult.size = 2.7F;
        }
        return this.obstacleResult;
    }

    /**
     * Does not use the map: each decoration is one of two tree models chosen at random, placed on
     * alternating sides of the track.
     */
    final DecorationSlot nextDecoration() {
        this.decorationCounter += 1;
        if (this.decorationCounter > 0) {
            float tempOffset;
            this.decorationCounter = 0;
            // One nextFloat value r in [0,1) drives both the choice and the distance. Below 0.3,
            // about 30 percent of calls, gives tree with typeId 301; anything else gives tree1
            // with 302.
            if ((tempOffset = GameMIDlet.instance.random.nextFloat()) < 0.3F) {
                this.decorationResult.typeId = 301;
                this.decorationResult.model = this.tree;
                this.decorationResult.variant = 0;
            } else {
                this.decorationResult.typeId = 302;
                this.decorationResult.model = this.tree1;
                this.decorationResult.variant = 0;
            }
            // The distance is 1.4 + r/2, in [1.4, 1.9), so tree always lands in [1.4, 1.55) and
            // tree1 in [1.55, 1.9). decorationSide starts false, so the first offset is negative:
            // r = 0.2 gives tree at -1.5, and the next call goes to the positive side.
            this.decorationResult.offset = this.decorationSide ? 1.4F
                    + tempOffset / 2.f : -(1.4F + tempOffset / 2.f);
            this.decorationSide = !this.decorationSide;
        } else
            this.decorationResult.typeId = -1;
        return this.decorationResult;
    }

    /**
     * Reads row 2 at the current frameCount, like nextObstacle, mapping tiles 15, 16 and 17 to
     * counts 201 to 203 and tile 0 to -1; unlisted codes keep the previous count.
     */
    final CoinSlot nextCoin() {
        switch (this.currentMap.tiles[2][this.currentMap.frameCount]) {
        case 0:
            this.coinResult.count = -1;
            break;
        case 15:
            this.coinResult.count = 201;
            break;
        case 16:
            this.coinResult.count = 202;
            break;
        case 17:
            this.coinResult.count = 203;
            break;
        case 18:
            // Tile 18 places no coins and queues the next tutorial prompt instead. length comes
            // from the text set that matches the input mode, since the sets differ in line count:
            // prompt 0 has one touch line but three keyboard lines.
            int length = 0;
            this.coinResult.count = -1;
            length = this.tutorialTexts[this.textIndex].length;
            if (!GameState.touchSupported)
                length = this.tutorialTextsKeyboard[this.textIndex].length;
            if (GameState.touchSupported) {
                String str = "";
                // Only the first line is searched, and its keyword picks a one-character marker.
                // "left" is tested before "right", and a prompt with none of the words, e.g. "Good
                // job!", queues an empty string.
                if (this.tutorialTexts[this.textIndex][0].indexOf("left") != -1)
                    str = "@";
                else if (this.tutorialTexts[this.textIndex][0].indexOf("right") != -1)
                    str = "$";
                else if (this.tutorialTexts[this.textIndex][0].indexOf("up") != -1)
                    str = "#";
                else if (this.tutorialTexts[this.textIndex][0].indexOf("down") != -1)
                    str = "%";
                else if (this.tutorialTexts[this.textIndex][0].indexOf("Tilt") != -1)
                    str = "^";
                // The marker is centred horizontally 60 pixels above the first text line. It is
                // queued on every touch device, without the runner checks that gate the text
                // lines.
                MessageQueueHolder.queue.addItem(
                        str,
                        2,
                        new Action(Game.screenWidth / 2
                                - GameScreen.font.getStringWidth(str) / 2, Game.screenHeight / 3
                                - 60), new Action(0, -350));
            }
            for (int i = 0; i < length; i++) {
                String tempString;
                if (!GameState.touchSupported)
                    tempString = this.tutorialTextsKeyboard[this.textIndex][i];
                else
                    tempString = this.tutorialTexts[this.textIndex][i];
                // Text lines are queued only while the tutorial flag is set and the runner is not
                // game over, dead or landing.
                if (GameState.showTutorial && !Runner.isGameOver
                        && !Runner.isDead && !Runner.isLanding)
                    MessageQueueHolder.queue
                            .addItem(
                                    tempString,
                                    2,
                                    new Action(
                                            Game.screenWidth / 2
                                                    - GameScreen.font
                                                            .getStringWidth(tempString)
                                                    / 2, Game.screenHeight / 3
                                                    + GameScreen.font.getHeight()
                                                    * i),
                                    new Action(0, -350));
            }
            // textIndex advances even when the text was suppressed, so a skipped prompt is not
            // shown later, and each tile 18 uses up the next prompt in order.
            ++this.textIndex;
        }
        // The three counts share sprite, index, speed, scaleX and flags and differ only in scaleY:
        // -0.45, 0 and 0.45. Count -1 matches no case and leaves the previous sprite fields in
        // place.
        switch (this.coinResult.count) {
        case 201:
            this.coinResult.sprite = this.coins;
            this.coinResult.index = 0;
            this.coinResult.speed = -1.0F;
            this.coinResult.scaleX = 0.7F;
            this.coinResult.flags = 3;
            this.coinResult.scaleY = -0.45F;
            break;
        case 202:
            this.coinResult.sprite = this.coins;
            this.coinResult.index = 0;
            this.coinResult.speed = -1.0F;
            this.coinResult.scaleX = 0.7F;
            this.coinResult.flags = 3;
            this.coinResult.scaleY = 0.0F;
            break;
        case 203:
            this.coinResult.sprite = this.coins;
            this.coinResult.index = 0;
            this.coinResult.speed = -1.0F;
            this.coinResult.scaleX = 0.7F;
            this.coinResult.flags = 3;
            this.coinResult.scaleY = 0.45F;
        }
        return this.coinResult;
    }
}
