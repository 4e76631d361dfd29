package game;

/**
 * Runnable that waits the ad's click wait time and then closes the AdScreen.
 * 
 *
 */
final class CloseAdTask implements Runnable {
	final private AdScreen adParent;
	
	CloseAdTask(AdScreen parent) {
		this.adParent = parent;
	}
	
	public final void run() {
		try {
			
			AppUtil.sleep(Integer.parseInt(AdScreen.getAd(adParent).clickWait));		
			
			AdScreen.closeAd(adParent);
			
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

}
