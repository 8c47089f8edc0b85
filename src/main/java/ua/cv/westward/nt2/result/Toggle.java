/*
 * Event that carries one enabled or disabled value.
 */
package ua.cv.westward.nt2.result;

public final class Toggle {

	public final boolean enabled;

	public Toggle(boolean enabled) {
		this.enabled = enabled;
	}
}
