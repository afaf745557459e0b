/*
 * Receives the order id from OrderTask, or "0" when the request got no reply stream.
 */
package tasks;

public interface OrderCallback {
	public void onOrderCreated(String orderId);
}
