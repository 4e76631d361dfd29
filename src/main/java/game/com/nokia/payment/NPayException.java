package game.com.nokia.payment;

/**
 *
 *
 * NPayException is thrown by NPayManager when it is given an invalid parameter.
 *
 */
public class NPayException extends Exception {
	private int a; // error code

	public NPayException(String message, int errorCode) {
		super(message);
		this.a = errorCode;
	}
}
