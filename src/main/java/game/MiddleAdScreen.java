/*
 * Shows an in-game advertisement or update prompt described by one AdData record, with its images
 * loaded on background threads. The constructor loads the default yes and no button bitmaps, then
 * starts a thread running a LoadRunnable over the shared AdData. loadAd and applyImageTransforms
 * write the fetched and transformed bitmaps back into that same record, and paint reads them.
 * paint skips any image that is still null, so drawing can safely run before loading finishes.
 * Keys, touches, the back action and handleAdAction's dialogs either open the ad's click URL or
 * switch the game to state 302.
 */
package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class MiddleAdScreen extends Screen {
	/**
	 * Shared with the loader thread, which fills image, positiveButtonImage and
	 * negativeButtonImage after construction, so any of them may be null while painting.
	 */
	private AdData adInfo;
	private Bitmap yesButtonImage;
	private Bitmap noButtonImage;

	public MiddleAdScreen( AdData adData ) {
		adInfo = adData;
		
		yesButtonImage = new Bitmap( "/images/gui/yes.png" );
		noButtonImage = new Bitmap( "/images/gui/no.png" );	
		// The default button images are loaded before this thread starts, so the fallback buttons
		// in paint are available from the first frame.
		Thread t = new Thread( new LoadRunnable( this, adInfo ) );
		t.start();
	}

	public final void update() {		
	}

	/**
	 * Does nothing unless action is "1"; the result request runs on its own thread so the caller
	 * is not blocked.
	 */
	private void trackImpression( final AdData ad ) {
			if ( ad.action.equals( "1" ) ) {
				Thread t = new Thread( new ResultRunnable( this , ad) );
				t.start();
			}
	}

	/**
	 * banner and call ads load their image.
	 * text ads load nothing.
	 * prompt ads load their image.
	 * custom ads load their image and, if given, the positive & negative button images.
	 */
	public static void loadAd( AdData adInfo ) {
		try {
			// Other record types, such as "update", have no images to load.
			if ( !adInfo.type.equals( "ad" ) ) {
				return;
			}

			if ( adInfo.adType.equals( "banner" ) ) {
				loadAdImage( adInfo );
			} else if ( adInfo.adType.equals( "text" ) ) {
			} else if ( adInfo.adType.equals( "prompt" ) ) {
				loadAdImage( adInfo );
			} else if ( adInfo.adType.equals( "custom" ) ) {
				// load & transform the image, then the button images
				try {
					adInfo.image = Bitmap.fromImage( AppUtil.loadImage( adInfo.imgUrl ) );
					applyImageTransforms( adInfo );
					// A button URL counts as absent when it is null, empty or the literal string
					// "null"; the button image then stays null and paint draws the bundled default
					// instead.
					if (!( adInfo.positiveButtonImgUrl == null || adInfo.positiveButtonImgUrl.equals( "null" ) || adInfo.positiveButtonImgUrl.equals( "" ))){
						adInfo.positiveButtonImage = Bitmap.fromImage( AppUtil.loadImage( adInfo.positiveButtonImgUrl ) );						
					}
					if (!( adInfo.negativeButtonImgUrl == null || adInfo.negativeButtonImgUrl.equals( "null" ) || adInfo.negativeButtonImgUrl.equals( "" ) )){
						adInfo.negativeButtonImage = Bitmap.fromImage( AppUtil.loadImage( adInfo.negativeButtonImgUrl ) );						
					}
				} catch ( Exception e ) {
					String error = "993ndk:" + e;
					System.out.println( error );
				}
			}
			else if ( adInfo.adType.equals( "call" ) ) {
				loadAdImage( adInfo );
			}
		} catch ( Exception e ) {
			String error = "Error:88djsn:" + e;
			System.out.println( error );
		}
	}

	/**
	 * If a transform step throws, image keeps the last step's result, for example rotated but not
	 * yet resized.
	 */
	private static void loadAdImage( AdData adInfo ) {
		try {
			adInfo.image = Bitmap.fromImage( AppUtil.loadImage( adInfo.imgUrl ) );
			applyImageTransforms( adInfo );
		} catch ( Exception e ) {
			String error = "993ndk:" + e;
			System.out.println( error );
		}
	}

	/**
	 * Prompt ads match no branch, so nothing is painted for them; they are shown as a dialog in
	 * handleAdAction.
	 */
	public final void paint( Graphics g ) {
		if ( !adInfo.type.equals( "ad" ) ) {
			return;
		}

		if ( adInfo.adType.equals( "banner" ) ) {
			paintBanner( g, adInfo );
		} else if ( adInfo.adType.equals( "text" ) ) {
			paintBanner( g, adInfo );
		} else if ( adInfo.adType.equals( "custom" ) ) {
			final int MARGIN = getScreenWidth() / 10;
			// Colours are hex strings, for example "FF0000" parses to 0xFF0000. A non-hex value
			// throws NumberFormatException out of paint.
			Bitmap.fillRectColor( g, 0, 0, getScreenWidth(), getScreenHeight(), Integer.parseInt( adInfo.bgColor, 16 ) );

			// draw image
			if ( adInfo.image != null ) {
				Bitmap.drawBitmap( g, adInfo.image, getScreenWidth() / 2 - adInfo.image.getWidth() / 2, getScreenHeight() / 2 - adInfo.image.getHeight() / 2 );
			}

			// draw text
			if ( adInfo.image != null ) {
				Bitmap.drawWrappedText( g, adInfo.text, MARGIN, getScreenHeight() / 2 + adInfo.image.getHeight() / 2, getScreenWidth() * 8 / 10, Integer.parseInt( adInfo.textColor, 16 ) );
			} else {
				// With no image, the measured wrapped height centres the text block vertically.
				final int textHeight = Bitmap.getWrappedTextHeight( adInfo.text, getScreenWidth() * 8 / 10 );
				Bitmap.drawWrappedText( g, adInfo.text, MARGIN, getScreenHeight() / 2 - textHeight / 2, getScreenWidth() * 8 / 10, Integer.parseInt( adInfo.textColor, 16 ) );
			}

			// positive button
			if ( adInfo.positiveButtonImage != null ) {
				Bitmap.drawBitmap( g, adInfo.positiveButtonImage, getScreenWidth() - adInfo.positiveButtonImage.getWidth(), getScreenHeight() - adInfo.positiveButtonImage.getHeight() );
			} else {
				Bitmap.drawBitmap( g, yesButtonImage, getScreenWidth() - yesButtonImage.getWidth(), getScreenHeight() - yesButtonImage.getHeight() );
			}

			// negative button
			if ( adInfo.negativeButtonImage == null ) {
				Bitmap.drawBitmap( g, noButtonImage, 0, getScreenHeight() - noButtonImage.getHeight() );
			} else {
				Bitmap.drawBitmap( g, adInfo.negativeButtonImage, 0, getScreenHeight() - adInfo.negativeButtonImage.getHeight() );
			}
		} else if ( adInfo.adType.equals( "call" ) ) {
			paintBanner( g, adInfo );
		}
	}

	/**
	 * Used for banner, text and call ads: black background, uncoloured text box, and always the
	 * default buttons, even if custom button images were loaded.
	 */
	private void paintBanner( Graphics g, AdData adInfo ) {
		final int MARGIN = getScreenWidth() / 10;
		Bitmap.fillRectRgb( g, 0, 0, getScreenWidth(), getScreenHeight(), 0, 0, 0 );

		// draw image
		if ( adInfo.image != null ) {
			Bitmap.drawBitmap( g, adInfo.image, getScreenWidth() / 2 - adInfo.image.getWidth() / 2, getScreenHeight() / 2 - adInfo.image.getHeight() / 2 );
		}

		// draw text
		if ( adInfo.image != null ) {
			Bitmap.drawTextBox( g, adInfo.text, MARGIN, getScreenHeight() / 2 + adInfo.image.getHeight() / 2, getScreenWidth() * 8 / 10 );
		} else {
			final int textHeight = Bitmap.getWrappedTextHeight( adInfo.text, getScreenWidth() * 8 / 10 );
			Bitmap.drawTextBox( g, adInfo.text, MARGIN, getScreenHeight() / 2 - textHeight / 2, getScreenWidth() * 8 / 10 );
		}

		Bitmap.drawBitmap( g, noButtonImage, 0, getScreenHeight() - noButtonImage.getHeight() );
		Bitmap.drawBitmap( g, yesButtonImage, getScreenWidth() - yesButtonImage.getWidth(), getScreenHeight() - yesButtonImage.getHeight() );
	}

	/**
	 * Only codes 101 and 102 do anything. The first leaves the ad and the second opens its link.
	 */
	public final void keyPressed( int keyCode ) {
		if ( keyCode == 101 ) {
			GameState.changeState( 302 );
		} else if ( keyCode == 102 ) {	
			openClickUrl();			
		}
	}

	public final void keyReleased( int keyCode ) {
	}

	/**
	 * Only the bottom-left negative-button rectangle closes the ad, and every other touch counts
	 * as a click. The rectangle's size comes from the custom negative image when it is loaded,
	 * else from the default one.
	 */
	public final void pointerPressed( int pointerX, int pointerY ) {
		if ( adInfo == null || adInfo.adType == null ) {
			return;
		}

		if ( adInfo.negativeButtonImage != null ) {
			if ( pointerX <= adInfo.negativeButtonImage.getWidth() && pointerY >= getScreenHeight() - adInfo.negativeButtonImage.getHeight() ) {
				GameState.changeState( 302 );
			} else {
				openClickUrl();
			}
		} else {
			if ( pointerX <= noButtonImage.getWidth() && pointerY >= getScreenHeight() - noButtonImage.getHeight() ) {
				GameState.changeState( 302 );
			} else {
				openClickUrl();
			}
		}
	}

	public final void pointerReleased( final int pointerX, final int pointerY ) {
	}

	public final void pointerDragged( final int pointerX, final int pointerY ) {
	}

	public final void onBack() {
		GameState.changeState( 302 );
	}

	public final void keyRepeated( final int keyCode ) {
	}

	public final void hideNotify() {

	}

	public final void showNotify() {
	}

	/**
	 * Clears the bitmaps held by this screen's record and by GameState.middleAd, as well as the
	 * two default button images.
	 */
	public final void destroy() {
		adInfo.image = null;
		GameState.middleAd.image = null;

		noButtonImage = null;
		yesButtonImage = null;
	}

	public final void onTilt(
			final double tiltX,
			final double tiltY ) {

	}

	public final void onText( final String text ) {
	}

	/**
	 * Package-private so handleAdAction's prompt dialog can use it. The screen is always left
	 * after the link is opened.
	 */
	final void openClickUrl() {
		AppUtil.openURL( adInfo.clickUrl );
		GameState.changeState( 302 );
	}

	/**
	 * Read from the canvas on every call, so layout follows the current canvas size.
	 */
	private static int getScreenWidth() {
		return GameMIDlet.instance.gameCanvas.getWidth();
	}

	private static int getScreenHeight() {
		return GameMIDlet.instance.gameCanvas.getHeight();
	}

	/**
	 * Steps run in a fixed order: rotate, then fit to the screen, then scale. Scale multiplies the
	 * already resized size, so "0.5" after a full-screen resize to 240x320 gives 120x160. Rotation
	 * values other than 90, 180 and 270 leave the image as is.
	 */
	private static void applyImageTransforms( AdData adInfo ) {
		if ( adInfo == null || adInfo.image == null ) {
			return;
		}

		// rotation
		if ( !adInfo.rotation.equals( "0" ) ) {
			if ( adInfo.rotation.equals( "90" ) ) {
				adInfo.image = Bitmap.rotate90( adInfo.image );
			} else if ( adInfo.rotation.equals( "180" ) ) {
				adInfo.image = Bitmap.rotate180( adInfo.image );
			} else if ( adInfo.rotation.equals( "270" ) ) {
				adInfo.image = Bitmap.rotate270( adInfo.image );
			}
		}

		// resize
		if ( adInfo.isResize.equals( "true" ) ) {
			if ( adInfo.isMaintainAspectRatio.equals( "true" ) ) {
				// resize bitmap with respect to its aspect ratio
				// scalex = screenwidth / w
				// scaley = screenheight / h
				// final ratio = min(scalex,scaley)
				// finalImage = imagewidth * ratio , imageheight * ratio

				float ratio = 1;
				// The first guess fits the longer side. The two checks then shrink the ratio if
				// the other side would overflow. For example, 300x290 on a 240x200 screen gives
				// 0.8, then 232 > 200, so the ratio becomes 200/290 and the result is 206x200.
				if ( adInfo.image.getWidth() > adInfo.image.getHeight() ) {
					ratio = (float) getScreenWidth() / adInfo.image.getWidth();
				} else {
					ratio = (float) getScreenHeight() / adInfo.image.getHeight();
				}

				// make sure ratio doesn't exceeds screen bounds
				if ( adInfo.image.getWidth() * ratio > getScreenWidth() ) {
					ratio = (float) getScreenWidth() / adInfo.image.getWidth();
				}
				if ( adInfo.image.getHeight() * ratio > getScreenHeight() ) {
					ratio = (float) getScreenHeight() / adInfo.image.getHeight();
				}

				// The int casts truncate, so the result can be one pixel short of the screen edge.
				adInfo.image = Bitmap.resize( adInfo.image, (int) ( adInfo.image.getWidth() * ratio ), (int) ( adInfo.image.getHeight() * ratio ) );
			} else {
				adInfo.image = Bitmap.resize( adInfo.image, getScreenWidth(), getScreenHeight() );
			}
		}

		// scale if any
		if ( !adInfo.scale.equals( "1" ) ) {
			// A non-numeric scale throws NumberFormatException, which is caught and printed by the
			// calling loader.
			float scale = Float.parseFloat( adInfo.scale );
			adInfo.image = Bitmap.resize( adInfo.image, (int) ( adInfo.image.getWidth() * scale ), (int) ( adInfo.image.getHeight() * scale ) );
		}
	}

	/**
	 * For "update" records, accepting opens the link, waits 2000 ms and exits. Declining exits
	 * only when isMandatory is "true"; otherwise it goes to state 302. For "ad" records, a
	 * ResourceLoader thread is started first, then impression reporting depends on adType.
	 */
	static void handleAdAction( final MiddleAdScreen screen, final AdData adInfo ) {
		if ( adInfo.type.equals( "update" ) ) {
			// show dialog to update the app
			if ( AppUtil.confirm( adInfo.title, adInfo.text ) ) {
				AppUtil.openURL( adInfo.clickUrl );
				AppUtil.sleep( 2000 );
				GameMIDlet.instance.exit();
			} else if ( adInfo.isMandatory.equals( "true" ) ) {
				GameMIDlet.instance.exit();
			} else {
				GameState.changeState( 302 );
			}
		} else if ( adInfo.type.equals( "ad" ) ) {
			( new Thread( new ResourceLoader( screen, adInfo ) ) ).start();

			if ( adInfo.adType.equals( "banner" ) ) {
				screen.trackImpression( adInfo );
				// Text ads below repeat this same check on action inline.
				return;
			} else if ( adInfo.adType.equals( "text" ) ) {
				if ( adInfo.action.equals( "1" ) ) {
					( new Thread( new ResultRunnable( screen, adInfo ) ) ).start();
					return;
				}
			} else if ( adInfo.adType.equals( "prompt" ) ) {
				if ( adInfo.action.equals( "1" ) ) {
					( new Thread( new ResultRunnable( screen, adInfo ) ) ).start();
				}

				// show dialog with positive and negative buttons
				if ( adInfo.isFlipButtons.equals( "true" ) ) {
					int option = GameMIDlet.instance.showOptionsDialog( adInfo.title, adInfo.image, adInfo.text, adInfo.negativeText, adInfo.positiveText );
					if ( option == 2 ) {
						screen.openClickUrl();
					} else if ( option == 1 ) {
						GameState.changeState( 302 );
					}
				} else {
					int option = GameMIDlet.instance.showOptionsDialog( adInfo.title, adInfo.image, adInfo.text, adInfo.positiveText, adInfo.negativeText );
					if ( option == 1 ) {
						screen.openClickUrl();
					} else if ( option == 2 ) {
						GameState.changeState( 302 );
					}
				}
			} else if ( adInfo.adType.equals( "custom" ) ) {
				if ( adInfo.action.equals( "1" ) ) {
					( new Thread( new ResultRunnable( screen, adInfo ) ) ).start();
				}
			} else if ( adInfo.adType.equals( "call" ) ) {
				screen.trackImpression( adInfo );
			}
		}
	}

	/**
	 * Leaves the ad by switching to state 302. The screen argument is not read.
	 */
	static void closeAd( final MiddleAdScreen screen ) {
		GameState.changeState( 302 );
	}
}
