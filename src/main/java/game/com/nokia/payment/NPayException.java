package game.com.nokia.payment;

/**
 *
 *
 * NPayException is thrown by NPayManager when it is given an invalid parameter.
 *
 */
public class NPayException extends Exception {
	private int errorCode;

	public NPayException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}
}
