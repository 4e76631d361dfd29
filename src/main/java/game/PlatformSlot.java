package game;

final class PlatformSlot {

     Model owner;
     int index;
     int count;
     float time;
    boolean finished;
     public PlatformSlot() {
        super();
      this.finished = false;

    }
}
