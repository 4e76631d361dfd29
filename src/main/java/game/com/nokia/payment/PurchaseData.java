package game.com.nokia.payment;

/**
 *
 *
 * PurchaseData contains the information of the transaction status for each 
 * purchase returned as the callback from NPayLibrary
 *
 */
public class PurchaseData {
	private String a; // content id
	private String b; // product id
	private int c; // status
	private String d; // message
	private String e; // purchase ticket

	/**
	 * Constant defining successful payment transaction
	 */
	public static final  int PURCHASE_SUCCESS          = 0;
	
	/**
	* Constant defining failed payment transaction
	*/
	public static final int PURCHASE_FAILED   = 1;

	/**
	* Constant defining payment transaction restored
	*/
    public static final int PURCHASE_RESTORE_SUCCESS = 2;

	

    public PurchaseData(String contentId,String productId, int status, String message, String purchTkt) {
 		this.b = productId;
 		this.d = message;
 		this.c = status;
 		this.a = contentId;
 		this.e = purchTkt;
 	}

 	/**
 	 * member function to get the product id corresponding to this data
 	 * 	
 	 * @return product id of type String.
 	 */
 	public String getProductId(){
 		return b;
 	}
	 	/**
 	 * member function to get the transaction status information of a payment transaction.
 	 * 	
 	 * @return status of type int. It could be 
 	 * 		PURCHASE_SUCCESS if transaction was sucessful, PURCHASE_FAILED if transaction failed
 	 * 		PURCHASE_RESTORE_SUCCESS if transaction was restored successfully
 	 */
 	public int getStatus(){
 		return c;
 	}
 	
 	/**
 	 * member function to get the message of the transaction.
 	 * @return message of the transaction
 	 */
 	public String getMessage(){
 		return d;
 	}
 	
	public String getContentId() {
 		return a;
 	}
	public String getPurchaseTicket(){
 	 		return e;
 	}
}
