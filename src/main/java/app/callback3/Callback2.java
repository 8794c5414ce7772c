/*
 * Single-method callback that receives a result value together with a boolean flag.
 */
package app.callback3;

public interface Callback2 {
	void onResult(Object value, boolean flag);
}
