package game;

final class ObjectState {

    Model sprite;
    int index;
    int count;
    float speed;
    int flags;
    float scaleX;
    float scaleY;
}
