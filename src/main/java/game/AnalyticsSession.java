/*
 * Holds visitor, session and screen values and turns them into a Params request through
 * buildRequest. The package-private setters fill the fields first, and buildRequest only reads
 * them. If it runs before the setters, it sends zeros and a null account id for the visit data and
 * leaves out the screen parameters.
 */
package game;

public abstract class AnalyticsSession {
	private String accountId;
	private int sessionId;
	private int domainHash;
	private long firstVisit;
	private long previousVisit;
	private long currentVisit;
	private int  visitCount;

	/**
	 * -1 marks a screen value as not set, and buildRequest then leaves out the matching parameter.
	 */
	private int  screenWidth  = -1;
	private int  screenHeight = -1;
	private int  colorDepth   = -1;

	final void setAccountId( String value ) {
		accountId = value;
	}

	final void setSessionId( int value ) {
		sessionId = value;
	}

	final void setDomainHash( int value ) {
		domainHash = value;
	}

	final void setFirstVisit( long value ) {
		firstVisit = value;
	}

	final void setPreviousVisit( long value ) {
		previousVisit = value;
	}

	final void setCurrentVisit( long value ) {
		currentVisit = value;
	}

	final void setVisitCount( int count ) {
		visitCount = count;
	}


	final void setScreenWidth( int value ) {
		screenWidth = value;
	}

	final void setScreenHeight( int value ) {
		screenHeight = value;
	}

	final void setColorDepth( int value ) {
		colorDepth = value;
	}

	Params buildRequest(){
		Params params = new Params();
		params.setParam( "utmac", accountId );

		// The visit values form one cookie-style string, where %3D is the URL-encoded equals sign.
		// For example, hash 5, session 7 and 3 visits give
		// __utma%3D5.7.<first>.<previous>.<current>.3;
		StringBuffer __utma = new StringBuffer().append( "__utma%3D" );
		__utma.append( domainHash );
		__utma.append( "." ).append( sessionId );
		__utma.append( "." ).append( firstVisit );
		__utma.append( "." ).append( previousVisit );
		__utma.append( "." ).append( currentVisit );
		__utma.append( "." ).append( visitCount );
		__utma.append( ";" );
		params.setParam( "utmcc", __utma.toString() );

		// Resolution is sent only when both sizes are set, formatted as width x height, for
		// example 240x320.
		if ( screenHeight != -1 && screenWidth != -1 ) {
			StringBuffer screenResolution = new StringBuffer();
			screenResolution.append( screenWidth ).append( "x" ).append( screenHeight );
			params.setParam( "utmsr", screenResolution.toString() );
		}
		if ( colorDepth != -1 ) {
			StringBuffer screenColor = new StringBuffer();
			// colour count -> bits per pixel
			int colorBits = 32;
			// colorDepth holds a colour count, which is mapped to bits per pixel. For example,
			// 65536 (1 << 16) gives "16-bit", and any count not listed keeps the default of 32.
			switch ( colorDepth ) {
			case 1 << 1:
				colorBits = 1;
				break;
			case 1 << 2:
				colorBits = 2;
				break;
			case 1 << 4:
				colorBits = 4;
				break;
			case 1 << 8:
				colorBits = 8;
				break;
			case 1 << 16:
				colorBits = 16;
				break;
			case 1 << 24:
				colorBits = 24;
				break;
			default:
				break;
			}
			screenColor.append( colorBits ).append( "-bit" );

			params.setParam( "utmsc", screenColor.toString() );

		}
		return params;
	}
}
