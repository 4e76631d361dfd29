package game.com.nokia.payment;

/**
 *
 *
 * ProductData contains the information of the product fetched by a call to
 * getProductData.
 *
 */
public class  ProductData {
	private String a; // product id
	private String b; // localized price
	private String c; // currency
	
 	public ProductData(String productId, String localPrice, String currency) {
 		this.a = productId;
 		this.b = localPrice;
 		this.c = currency;
 	}

 	/**
 	 * member function to get the product id corresponding to this data
 	 * 	
 	 * @return product id of type String.
 	 */
 	public String getProductId(){
 		return a;
 	}
 	
 	/**
 	 * member function to get the localised price information of the product 
 	 * and the currency unit.
 	 * @return Localized Price information of the product. May be null.
 	 */
 	public String getLocalizedPrice(){
 		return b;
 	}
 	
 	/**
 	 * member function to get the currency 
 	 * @return currency. May be null.
 	 */
 	public String getCurrency(){
 		return c;
 	}

 	/**
 	 * member function to check if the product data is valid
 	 * @return true, if a localized price is present, else false
 	 */
 	public boolean isValid(){
 		if(b != null) {
 			return true;
 		}
 		return false;
 	}
}
