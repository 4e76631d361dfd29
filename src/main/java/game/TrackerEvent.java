package game;

/**
 * Represents an GA request for an event: category and action, with an optional label and value.
 */
public final class TrackerEvent extends AnalyticsSession {
	private final String category;
	private final String action;
	private final String label;
	private final String value;

	public TrackerEvent( String category, String action, String label, String value ) {
		if ( StringUtil.isBlank( category ) || StringUtil.isBlank( action ) ) {
			throw new IllegalArgumentException( "Category and action must not be empty." );
		}
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}

	final Params buildRequest() {
		final Params params = super.buildRequest();
		// utme: 5(category*action*label)(value)
		StringBuffer utme = new StringBuffer( "5(" ).append( escape( category ) ).append( "*" ).append( escape( action ) );
		if ( !StringUtil.isBlank( label ) ) {
			utme.append( "*" ).append( escape( label ) );
		}
		utme.append( ")" );
		if ( !StringUtil.isBlank( value ) ) {
			utme.append( "(" ).append( escape( value ) ).append( ")" );
		}
		params.setParam( "utmt", "event" );
		params.setParam( "utme", UrlEncoder.urlEncode( utme.toString() ) );
		return params;
	}

	// ' * ) ! inside a utme value are written '0 '2 '1 '3
	private static String escape( String s ) {
		StringBuffer out = new StringBuffer();
		for ( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt( i );
			int k = "'*)!".indexOf( c );
			if ( k == -1 ) {
				out.append( c );
			} else {
				out.append( '\'' ).append( "0213".charAt( k ) );
			}
		}
		return out.toString();
	}
}
