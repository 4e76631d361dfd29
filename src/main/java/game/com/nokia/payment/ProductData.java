package game.com.nokia.payment;

/**
 *
 *
 * ProductData contains the information of the product fetched by a call to
 * getProductData.
 *
 */
public class  ProductData {
	private String productId;
	private String localizedPrice;
	private String currency;
	
 	public ProductData(String productId, String localPrice, String currency) {
 		this.productId = productId;
 		this.localizedPrice = localPrice;
 		this.currency = currency;
 	}

 	/**
 	 * member function to get the product id corresponding to this data
 	 * 	
 	 * @return product id of type String.
 	 */
 	public String getProductId(){
 		return productId;
 	}
 	
 	/**
 	 * member function to get the localised price information of the product 
 	 * and the currency unit.
 	 * @return Localized Price information of the product. May be null.
 	 */
 	public String getLocalizedPrice(){
 		return localizedPrice;
 	}
 	
 	/**
 	 * member function to get the currency 
 	 * @return currency. May be null.
 	 */
 	public String getCurrency(){
 		return currency;
 	}

 	/**
 	 * member function to check if the product data is valid
 	 * @return true, if a localized price is present, else false
 	 */
 	public boolean isValid(){
 		if(localizedPrice != null) {
 			return true;
 		}
 		return false;
 	}
}
