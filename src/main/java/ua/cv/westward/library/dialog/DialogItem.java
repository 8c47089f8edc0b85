/*
 * One dialog row: its view id, icon drawable resource (0 shows none), text resource and enabled
 * state.
 */
package ua.cv.westward.library.dialog;

public final class DialogItem {

  public int id;

  public int icon;

  public int textRes;

  public boolean enabled=true;

  public DialogItem(int id, int textRes) {
    this.id = id;
    this.icon = 0;
    this.textRes = textRes;
  }
}
