package game;

/**
 * Runnable that passes the ad's click wait value to AppUtil.fetch and then closes the AdScreen.
 * 
 *
 */
final class ParseTask implements Runnable {
	final private AdScreen adParent;
	
	ParseTask(AdScreen parent) {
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
