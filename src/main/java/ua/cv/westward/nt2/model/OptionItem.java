/*
 * Describes one configurable option: its key name, editor dialog class, title and extra resources,
 * default value, and parent key.
 */
package ua.cv.westward.nt2.model;

import ua.cv.westward.nt2.view.options.OptionDialogFragment;

public interface OptionItem {

    String getName();

    Class<? extends OptionDialogFragment> getViewClass();

    int getTitleRes();

    int getExtraRes();

    String getDefaultValue();

    String getParentKey();
}
