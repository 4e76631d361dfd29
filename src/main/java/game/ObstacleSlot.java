/*
 * Reusable result that TrackBuilder.nextObstacle fills with an obstacle model, type id and size.
 */
package game;

final class ObstacleSlot {
    Model model;
    int typeId;
    int variant;
    float size;
}
