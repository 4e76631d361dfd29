/*
 * Parses one ad description from a flat XML-like string into string fields, using plain substring
 * search rather than an XML parser. The constructor calls extractValue for each single tag and
 * extractValueList for tags that hold numbered entries, and any tag that is absent leaves its
 * field null. The constructor does not fill the Bitmap fields, so they start as null.
 */
package game;

import com.taltavik.platform.Bitmap;

public final class AdData {
	String type;
	String isMandatory;
	String adType;
	String clickText;
	String skipText;
	String clickWait;
	String[] beaconList;

	String isResize;
	String isMaintainAspectRatio;
	String rotation;
	String scale;
	String showFullScreen;
	String isFlipButtons;
	String action;
	String actionText;

	String clickUrl;
	String imgUrl;

	String text;
	String positiveText;
	String negativeText;
	String bgColor;
	String textColor;
	String positiveButtonImgUrl;
	String negativeButtonImgUrl;

	String title;

	// for storing image if any
	Bitmap image;

	Bitmap positiveButtonImage;

	Bitmap negativeButtonImage;

	/**
	 * Each tag is searched for in the whole string on its own, so the order of elements does not
	 * matter, but only the first occurrence of each tag counts.
	 */
	public AdData( String adXml, int adsMask ) {
		type = extractValue( adXml, "<type>", "</type>" );
		isMandatory = extractValue( adXml, "<isMandatory>", "</isMandatory>" );
		adType = extractValue( adXml, "<adType>", "</adType>" );
		clickText = extractValue( adXml, "<clickText>", "</clickText>" );
		skipText = extractValue( adXml, "<skipText>", "</skipText>" );
		clickWait = extractValue( adXml, "<clickWait>", "</clickWait>" );
		beaconList = extractValueList( adXml, "<beaconList>", "</beaconList>" );
		isResize = extractValue( adXml, "<isResize>", "</isResize>" );
		isMaintainAspectRatio = extractValue( adXml, "<isMaintainAspectRatio>", "</isMaintainAspectRatio>" );
		rotation = extractValue( adXml, "<rotation>", "</rotation>" );
		scale = extractValue( adXml, "<scale>", "</scale>" );
		showFullScreen = extractValue( adXml, "<showFullScreen>", "</showFullScreen>" );
		isFlipButtons = extractValue( adXml, "<isFlipButtons>", "</isFlipButtons>" );

		action = extractValue( adXml, "<action>", "</action>" );
		// The action text is read from the actionT tag. The search for <action> does not match
		// <actionT> because the closing bracket is part of the search string.
		actionText = extractValue( adXml, "<actionT>", "</actionT>" );
		clickUrl = extractValue( adXml, "<clickUrl>", "</clickUrl>" );
		imgUrl = extractValue( adXml, "<imgUrl>", "</imgUrl>" );

		text = extractValue( adXml, "<text>", "</text>" );
		positiveText = extractValue( adXml, "<positiveText>", "</positiveText>" );
		negativeText = extractValue( adXml, "<negativeText>", "</negativeText>" );
		bgColor = extractValue( adXml, "<bgColor>", "</bgColor>" );
		textColor = extractValue( adXml, "<textColor>", "</textColor>" );
		positiveButtonImgUrl = extractValue( adXml, "<positiveButtonImgUrl>", "</positiveButtonImgUrl>" );
		negativeButtonImgUrl = extractValue( adXml, "<negativeButtonImgUrl>", "</negativeButtonImgUrl>" );

		title = extractValue( adXml, "<title>", "</title>" );

		// FOR MULTIPLE ADS

		// clickURL
		String[] clickUrlList = extractValueList( adXml, "<clickUrlList>", "</clickUrlList>" );
		// images
		String[] imgUrlList = extractValueList( adXml, "<imgUrlList>", "</imgUrlList>" );
		// title/text
		String[] textList = extractValueList( adXml, "<textList>", "</textList>" );

		String callNumber = extractValue( adXml, "<callNumber>", "</callNumber>" );
		String webviewUrl = extractValue( adXml, "<webViewUrl>", "</webViewUrl>" );
		String freeCoinCount = extractValue( adXml, "<freeCoinCount>", "</freeCoinCount>" );
	}

	/**
	 * Returns the text between the first start tag and the first end tag, or null if either is
	 * absent. If the end tag comes before the start tag, substring throws
	 * StringIndexOutOfBoundsException.
	 */
	private static String extractValue( String xml, String tag, String endTag ) {
		int valueBegin = xml.indexOf( tag );
		int valueEnd = xml.indexOf( endTag );
		if ( valueBegin == -1 || valueEnd == -1 ) {
			return null;
		} else {
			return xml.substring( valueBegin + tag.length(), valueEnd );
		}
	}

	private String[] extractValueList( String xml, String tag, String endTag ) {
		int valueBegin = xml.indexOf( tag );
		int valueEnd = xml.indexOf( endTag );
		if ( valueBegin == -1 || valueEnd == -1 ) {
			return null;
		} else {
			// extract count
			String listXml = xml.substring( valueBegin + tag.length(), valueEnd );

			// A list with no count, or with a count that is not a number, makes Integer.parseInt
			// throw NumberFormatException.
			String countString = extractValue( listXml, "<count>", "</count>" );
			int count = Integer.parseInt( countString );
			// Clamping keeps the array size between zero and the length of the list text.
			if ( count < 0 ) {
				count = 0;
			} else if ( count > listXml.length() ) {
				count = listXml.length();
			}

			String[] list = new String[count];

			// Each entry is tagged with its 1-based index. For example,
			// <count>2</count><1>a</1><2>b</2> gives {"a", "b"}, and a missing index leaves a null
			// slot.
			for ( int i = 1; i <= count; i++ ) {
				list[ i - 1 ] = extractValue( listXml, "<" + i + ">", "</" + i + ">" );
			}

			return list;
		}
	}
}
