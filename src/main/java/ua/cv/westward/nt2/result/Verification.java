/*
 * Result that holds a code and a name. The purchase and choice are attached later.
 */
package ua.cv.westward.nt2.result;

import ua.cv.westward.nt2.action.billing.Choice;
import ua.cv.westward.nt2.action.billing.Purchase;

public final class Verification {

	public final int code;
	public final String name;
	public Purchase task;
	public Choice option;

	/**
	 * task and option start as null and must be set by the holder before use.
	 */
	public Verification(int code, String name) {
		this.code = code;
		this.name = name;
		this.task = null;
		this.option = null;
	}
}
