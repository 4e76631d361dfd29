package game.com.nokia.payment;

/**
 *
 * 
 * Interface which should be implemented by applications to retrive the callbacks
 * from  NPayLibrary. If application wishes to retrive the transaction details of
 * in-app purchases via multiple payment providers the application must implement
 * this interface
 *
 */
public interface NPayListener {

	/**
	 * Notifies an application about the transaction data.
	 *
	 * This callback method is called by the NPayLibrary to notify an application
	 * about the status of a transaction. The application developer should not 
	 * call this function. 
	 * 
	 * The status field in the PurchaseData object can have values as specifed in
	 * {@link PurchaseData} 
	 *
	 * @param purchasedata Purchase data for the transaction
	*/
	void purchaseCompleted(PurchaseData purchasedata);
	
	/**
	 * Notifies an application about the available products.
	 *
	 * @param prodData data of the requested products
	 */
	void productDataReceived(ProductData[] prodData);
}
