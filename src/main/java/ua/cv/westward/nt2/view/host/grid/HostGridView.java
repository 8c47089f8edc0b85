/*
 * Callbacks the presenter uses to drive the grid screen: showing the full list, refreshing one
 * host's card and navigating.
 */
package ua.cv.westward.nt2.view.host.grid;

import java.util.List;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostsOptions;
import ua.cv.westward.nt2.model.Named;

public interface HostGridView {

	void showHostList(List<Named> list, HostsOptions settings);

	void updateHost(Host host, boolean animate);

	void editHost(Host host);

	void openHost(Host host);

	void addHost();
}
