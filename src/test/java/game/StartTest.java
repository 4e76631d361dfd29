package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends EmulatorTest {

    @Test
    public void showsTheLogoThenTheMenu() throws Exception {
        assertEquals(240, Game.screenWidth);
        assertEquals(320, Game.screenHeight);
        waitFor(() -> Game.currentCanvas instanceof LogoScreen || Game.currentCanvas instanceof MenuState, 5000);
        if (Game.currentCanvas instanceof LogoScreen) {
            // the logo screen is a white page
            assertEquals(0xffffff, pixel(2, 2));
        }
        waitFor(() -> Game.currentCanvas instanceof MenuState, 5000);
        assertTrue(GameState.font != null);
    }
}
