package game;

final class MonsterJumpTask implements Runnable {

    public void run() {
        AppUtil.sleep(350);
        monster.data.setState(1, false, 1);
        monster.velocity.y = monster.jumpVelocity;
        monster.position.y = monster.groundY;
    }
    //--------------------------------------------------------------------------
    private final Monster monster;
    //--------------------------------------------------------------------------

    MonsterJumpTask(Monster monster) {
        this.monster = monster;
    }
}
