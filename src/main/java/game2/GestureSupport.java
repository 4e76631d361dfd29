/*
 * Probes for a platform gesture API and creates a handler that is kept in the static instance
 * field.
 */
package game2;

public abstract class GestureSupport {	
	public static GestureSupport instance;
	
	public static boolean isGestureSupported() {
		instance = createGestureHandler();

		if (instance == null) {
			return false;
		}
		else {
			return true;
		}
	}

	public abstract void handleGesture();
	
	private static GestureSupport createGestureHandler()
	  {
	    GestureSupport anInstance = null;
	    try
	    {
	      Class.forName("com.nokia.mid.ui.gestures.GestureInteractiveZone");
	      // If the probe class is missing, forName throws and the catch leaves the handler null,
	      // so isGestureSupported returns false.
	      anInstance = (GestureSupport)Class.forName("ah").newInstance();
	    }
	    catch (Exception e)
	    {
	      System.out.println("No Gesture API");
	    }
	    return anInstance;
	  }
	
}
