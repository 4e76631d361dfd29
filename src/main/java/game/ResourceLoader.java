package game;

/**
 * Runnable that loads the images and beacons that were given in the ad.
 * 
 *
 */
final class ResourceLoader implements Runnable {
	private final AdData ad;
	
	ResourceLoader(Screen s, AdData ad) {
		this.ad = ad;
	}

	public  final void run() {
		for(int j = 0; j < ad.beaconList.length; j++) {
			
			try {
				if(ad.beaconList[j].indexOf(".jpg") != -1 || ad.beaconList[j].indexOf(".png") != -1 || ad.beaconList[j].indexOf(".gif") != -1)
					AppUtil.loadImage(ad.beaconList[j]);
				else
					AppUtil.httpGet(ad.beaconList[j]);
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}
}
