package game;

final class GoToSecondTask implements Runnable {

    public void run() {
        AppUtil.sleep(200);
        monster.data.setState(2, false, -1);
    }
    //--------------------------------------------------------------------------
    private final Monster monster;
    //--------------------------------------------------------------------------

    GoToSecondTask(Monster monster) {
        this.monster = monster;
    }
}
