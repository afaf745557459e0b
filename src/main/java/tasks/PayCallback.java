/*
 * Receives RechargeTask's code and message; code 0 also stands for a failure found on the device.
 */
package tasks;

public interface PayCallback {
	public void onPayResult(int result, String msg);
}
