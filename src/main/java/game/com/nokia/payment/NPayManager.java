package game.com.nokia.payment;

import com.nokia.payment.priv.a;

import javax.microedition.midlet.MIDlet;

/**
 *
 * 
 * NPayManager is the inteface of Nokia phone payment library which provides methods
 * initiate purchase of inapp items, get the product details fom stores and to
 * listener for the transactions callbacks.
 * 
 */
public class NPayManager {
	/**
	 * Payment engine that all calls are passed on to.
	 */
	private a a = null;
	/**
	 * Constructor for the NPayManager.
	 * This constructor will instantiate the engine in the Library.
	 * @param midlet Application midlet instance. Must not be null
	 * @throws NPayException will be thrown if the midlet is null
	 */
	public NPayManager(MIDlet midlet) throws NPayException {
		if(midlet == null) {
			throw new NPayException("MIDlet passed as parameter cannot be null",1);			
		}
		a = new a(midlet);
	}
	
	/**
	 * Retrieves the details of inapp products from product server.
	 * @param productIds Array of productIDs for which the applications wishes
	 * to fetch the details from server.
	 * @throws IllegalStateException if Nokia In-App payment libray is not initialised
	 */
	public void getProductData(String[] productIds) {
		if(a != null) { 
			a.a(productIds);
		} else { 
			throw new IllegalStateException("Nokia In-App payment library not initialised");
		}
	}
		
	/**
	 * Checks if in-app payment is supported on the device.
	 *
	 * This method takes no parameter and is used to check whether a payment provider supporting
	 * in-app payment is supported on the device. If this is supported, it returns true else it 
	 * returns false.
	 *
	 * @throws IllegalStateException if Nokia In-App payment libray is not initialised
	*/
	public boolean isNPayAvailable() {
                if(a != null) {
			return a.a();
                } else {
			throw new IllegalStateException("Nokia In-App payment library not initialised");
		}
	}
	
	/**
	 * Purchases a inapp product identified by productId
	 *
	 * This method uses the NPayLibrary to purchase an inapp product identified by 
	 * productId as specified by the applicaiton developer. 
	 * 
	 * 
	 * @param productId Product id for the inapp to be 
	 * purchased.
	 * @throws IllegalStateException if Nokia In-App payment libray is not initialised
	*/
	public void purchaseProduct(String merchantId, String productId) {
		purchaseProduct(productId); // merchant id is ignored
	}
	
	public void purchaseProduct(String productId) {
		if(a != null) {
			a.a(productId);
		} else {
			throw new IllegalStateException("Nokia In-App payment library not initialised");
		}
	}
	
	/**
	 * Sets the NPayListener interface which now gets the callbacks from the product store and the 
	 * transaction callbacks relating to inapp purchases.
	 *   
	 * @param listener of type NPayListener 
	 * @throws NPayException if listener is null
	 * @throws IllegalStateException if Nokia In-App payment libray is not initialised
	 */
	public void setNPayListener(NPayListener listener)throws NPayException {
		if(listener == null) {
			throw new NPayException("listener parameter cannot be null",1);			
		}
		
		if(a != null) {
			a.a(listener);
		} else {
			throw new IllegalStateException("Nokia In-App payment library not initialised");
		}
	}
	
	/**
	 * Launches the setup for the inapp payment.
	 *   
	 * @throws IllegalStateException if Nokia In-App payment libray is not initialised
	 */
	public void launchNPaySetup() {
		if(a != null) {
			a.b();
		} else {
			throw new IllegalStateException("Nokia In-App payment library not initialised");
		}
	}
	

	
	
}
