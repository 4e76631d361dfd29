/*
 * Reusable result that TrackBuilder.nextDecoration fills with a tree model, type id and signed
 * sideways offset.
 */
package game;

final class DecorationSlot {
    Model model;
    int typeId;
    int variant;
    float offset;
}
