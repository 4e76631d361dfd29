package game;

/**
 * Runnable that waits the ad's action time and then follows the ad link.
 * 
 *
 */
final class ReportTask implements Runnable {
	final private AdScreen loader;
	final private AdData ad;
	
	ReportTask(AdScreen screen, AdData ad) {
		this.loader = screen;
		this.ad = ad;
	}
	
	public final void run() {
		AppUtil.sleep(Integer.parseInt(ad.actionText));			
		loader.followLink();
	}
}
