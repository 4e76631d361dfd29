package game;

/**
 * Represents an GA request for a page view.
 *
 */
public final class PageViewRequest extends AnalyticsSession {
	/**
	 * Page title.
	 * Analytics value: utmdt
	 */
	private String title;

	/**
	 * Page path.
	 * Analytics value: utmp
	 */
	private String path;

	/**
	 * Create a page view request with no page title.
	 * @param path The request URI. It must not be empty; a "/"
	 * is put in front of it when missing.
	 */
	public PageViewRequest(String path) {
		this(null, path);
	}

	/**
	 * Create a page view request. The given title is not kept.
	 * @param title The title of the page
	 * @param path The request URI. It must not be empty; a "/"
	 * is put in front of it when missing.
	 */
	private PageViewRequest(String title, String path) {
		if (StringUtil.isBlank(path)) {
			throw new IllegalArgumentException("URI must not be empty.");
		}
                this.title = null;
		this.path = path.startsWith("/") ? path : ("/" + path);
	}

	final Params buildRequest() {
		final Params params = super.buildRequest();
		params.setParam("utmp", UrlEncoder.urlEncode(path));
		if (!StringUtil.isBlank(title)) {
			params.setParam("utmdt", UrlEncoder.urlEncode(title));
		}
		return params;
	}
}
