/*
 * Holds the host manager's rows and appearance, and answers counts and lookups by scanning those
 * rows in list order. Sections and hosts sit in one Object list, so every query filters by
 * instanceof first. A host falls on the trusted or the untrusted side only by its own section's
 * type, not by the section row that precedes it.
 */
package ua.cv.westward.nt2.view.host.manager;

import java.util.List;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Section;

/**
 * What the host manager shows: the rows as HostListLoader read them (each section followed by its
 * hosts) and the appearance the rows are drawn with.
 */
final class HostData {

  /**
   * Mixed list of Section and Host objects; the adapter shows it as it stands, so its order is the
   * order on screen.
   */
  final List<Object> rows;
  final Appearance appearance;

  HostData(List<Object> rows, Appearance appearance) {
    this.rows = rows;
    this.appearance = appearance;
  }

  /**
   * Counts Section rows only; with no rows the result is 0.
   */
  int getSectionCount() {
    int count = 0;
    for (Object row : rows) {
      if (row instanceof Section) {
        count++;
      }
    }
    return count;
  }

  /**
   * Hosts outside trusted sections; these count against the host limit.
   */
  int getHostCount() {
    return countHosts(false);
  }

  /**
   * Hosts in trusted sections; these count against the trusted host limit.
   */
  int getTrustedHostCount() {
    return countHosts(true);
  }

  private int countHosts(boolean trusted) {
    int count = 0;
    for (Object row : rows) {
      // Both counts run through here, so every host lands in exactly one of them: hosts plus
      // trusted hosts always equals all Host rows.
      if (row instanceof Host && isTrusted(((Host) row).section) == trusted) {
        count++;
      }
    }
    return count;
  }

  private static boolean isTrusted(Section section) {
    // Only the Trusted type counts as trusted; every other section type falls to false.
    switch (section.type) {
      case Trusted:
        return true;
      default:
        return false;
    }
  }

  /**
   * @param key the host's row id, as Host.name holds it
   */
  Host findHost(String key) {
    // Linear scan that returns the first match, or null when no host matches, so a caller must
    // check for null.
    for (Object row : rows) {
      if (row instanceof Host && ((Host) row).isNamed(key)) {
        return (Host) row;
      }
    }
    return null;
  }

  /**
   * @param key the section's row id, as Section.key holds it
   */
  Section findSection(String key) {
    // Same scan as findHost over the section rows: first match wins, and the result is null when
    // none matches.
    for (Object row : rows) {
      if (row instanceof Section && ((Section) row).isKey(key)) {
        return (Section) row;
      }
    }
    return null;
  }
}
