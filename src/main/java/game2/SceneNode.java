/*
 * Base of the nodes placed in the 3D scene: each holds its draw order, its transform and its mesh,
 * with the rest height and the timer and state a node animates by; update moves it and render
 * draws it into a bound Graphics3D.
 */
package game2;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;
import game.Model;

public abstract class SceneNode {
	int renderOrder;
	Transform transform;
	Model mesh;
	float originY;
	float elapsed;
	int state;

	public abstract void update();

	public abstract void render(Graphics3D graphics);
}
