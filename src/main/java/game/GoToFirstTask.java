package game;

final class GoToFirstTask implements Runnable {

    public void run() {
        AppUtil.sleep(200);
        monster.data.setState(0, false, -1);
    }
    //--------------------------------------------------------------------------
    private final Monster monster;
    //--------------------------------------------------------------------------

    GoToFirstTask(Monster monster) {
        this.monster = monster;
    }
}
