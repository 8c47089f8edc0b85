/*
 * Lists the three screens PingTabsFragment can show. Each constant carries its title string, the
 * log types for current results and for history, the name of the action that clears its history,
 * and the action class that runs it. Constant names double as NavItem names and as the job ids
 * PingTabsFragment cancels.
 */
package ua.cv.westward.nt2.view.ping;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.HostPingAction;
import ua.cv.westward.nt2.action.TaskFactory;
import ua.cv.westward.nt2.action.TracerouteAction;
import ua.cv.westward.nt2.action.WhoisAction;
import ua.cv.westward.nt2.model.LogEntry;
import ua.cv.westward.nt2.model.LogEntry.LogType;

/*
 * Screens shown by PingTabsFragment, with their result and history log types,
 * history clear action and action class.
 */
enum PingType {
    PING(R.string.ping_results, LogEntry.LogType.PING, LogEntry.LogType.HPING, "CLEAR_PING_HISTORY", HostPingAction.class),
    TRACEROUTE(R.string.trace_results, LogEntry.LogType.TRACE, LogEntry.LogType.HTRACE, "CLEAR_TRACE_HISTORY", TracerouteAction.class),
    WHOIS(R.string.whois_results, LogEntry.LogType.WHOIS, LogEntry.LogType.HWHOIS, "CLEAR_WHOIS_HISTORY", WhoisAction.class);

    public final int titleRes;
    public final LogType resultType;
    public final LogType historyType;
    public final String clearAction;
    /**
     * Accepts any TaskFactory subclass, so each constant names its own action.
     */
    public final Class<? extends TaskFactory> adapterClass;

    PingType(int titleRes, LogType resultType, LogType historyType, String clearAction, Class<? extends TaskFactory> adapterClass) {
        this.titleRes = titleRes;
        this.resultType = resultType;
        this.historyType = historyType;
        this.clearAction = clearAction;
        this.adapterClass = adapterClass;
    }
}
