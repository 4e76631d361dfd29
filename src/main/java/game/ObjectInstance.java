/*
 * Holds one placed track object: the constructor stores model, transform, index and layer and
 * marks it enabled and not yet collided, while the obstacle, coins and decoration links start
 * null.
 */
package game;

import javax.microedition.m3g.Transform;

public final class ObjectInstance {
    Model model;
    Transform transform;
    int index;
    PlacedObject obstacle;
    int layer;
    AppUtil[] coins;
    boolean enabled;
    TransformUtil decoration;
    boolean collided;

    ObjectInstance(Model model, Transform transform, int index, int layer) {
        this.model = model;
        this.transform = transform;
        this.index = index;
        this.layer = layer;
        collided = false;
        enabled = true;
    }
}
