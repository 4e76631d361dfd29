/*
 * Plain data holder for one platform slot: model, variant, type id and offset, starting with no
 * boundary.
 */
package game;

final class PlatformSlot {

     Model model;
     int variant;
     int typeId;
     float offset;
    boolean hasBoundary;
     public PlatformSlot() {
        super();
      this.hasBoundary = false;

    }
}
