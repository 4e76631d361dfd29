package game;

import com.taltavik.platform.GameMIDlet;

/**
 * Sends page views and events for one analytics account. gaInfo is the stored visit session of
 * that account; each request is filled from it and sent in the background with an HTTP GET.
 */
public final class Tracker {
	final StringUtil gaInfo;

	public Tracker( String accountId ) {
		gaInfo = new StringUtil( accountId );
	}

	public String getCustomUserAgent() {
		return "CustomUA: device=" + GameMIDlet.urlEncode( System.getProperty( "microedition.platform" ) );
	}

	public void trackPageView( String path ) {
		send( new PageViewRequest( path ) );
	}

	public void trackEvent( TrackerEvent e ) {
		send( e );
	}

	private void send( final AnalyticsSession request ) {
		new Thread( new Runnable() {
			public void run() {
				try {
					synchronized ( gaInfo ) {
						gaInfo.registerVisit();
						request.setAccountId( gaInfo.getAppId() );
						request.setDomainHash( gaInfo.getIdHash() );
						request.setSessionId( gaInfo.getUserId() );
						request.setFirstVisit( gaInfo.getFirstVisit() );
						request.setPreviousVisit( gaInfo.getLastVisit() );
						request.setCurrentVisit( gaInfo.getCurrentVisit() );
						request.setVisitCount( gaInfo.getVisitNumber() );
						gaInfo.markRequest();
					}
					request.setScreenWidth( GameMIDlet.instance.getWidth() );
					request.setScreenHeight( GameMIDlet.instance.getHeight() );
					request.setColorDepth( GameMIDlet.instance.display.numColors() );
					AppUtil.httpGet( request.buildRequest().getTrackingUrl() );
				} catch ( Exception e ) {
					System.out.println( "error:Tracker->" + e );
				}
			}
		} ).start();
	}
}
