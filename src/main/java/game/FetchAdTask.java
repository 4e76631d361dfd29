/*
 * Loads the start or end ad for an AdScreen, chosen by its screenMode, and hands it to the screen
 * while setting its state to 2. If no ad comes back, the screen's error dialog is shown instead.
 */
package game;

final class FetchAdTask implements Runnable
{

    FetchAdTask(AdScreen m)
    {
    	this.screen = m;
    }

    public final void run()
    {
        try
        {
            // 101 fetches the start ad, 102 the end ad
            if(screen.screenMode == 101)
            {
                AdScreen.setAd(screen, AdCanvas.startAd());
            } else
            if(screen.screenMode == 102)
                AdScreen.setAd(screen, AdCanvas.endAd());
            if(AdScreen.getAd(screen) == null)
            {
                AdScreen.showErrorDialog(screen);
                return;
            }
            AdScreen.handleAdResponse(screen, AdScreen.getAd(screen));
            screen.state = 2;
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
       // Reached only after an exception, since both other paths return.
       AdScreen.closeAd(screen);
    }

    private final AdScreen screen;
}
