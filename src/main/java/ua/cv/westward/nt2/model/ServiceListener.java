/*
 * Callback that receives an event from a named service, with a code and a Bundle of details.
 */
package ua.cv.westward.nt2.model;

import android.os.Bundle;

public interface ServiceListener {

	public void onServiceEvent(String serviceName, int code, Bundle details);

}
