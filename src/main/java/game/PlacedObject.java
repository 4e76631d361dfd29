/*
 * Pairs a model at a row and column with its ObjectInstance and a speed; the constructor stores
 * the five values given.
 */
package game;

public final class PlacedObject {
    Model model;
    float speed;
    ObjectInstance instance;
    int row;
    int column;

    PlacedObject(Model model, int row, int column, ObjectInstance instance,
            float speed) {
        this.model = model;
        this.row = row;
        this.column = column;
        this.instance = instance;
        this.speed = speed;
    }
}
