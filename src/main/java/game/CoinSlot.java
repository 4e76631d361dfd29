package game;

final class CoinSlot {

    Model sprite;
    int index;
    int count;
    float speed;
    int flags;
    float scaleX;
    float scaleY;
}
