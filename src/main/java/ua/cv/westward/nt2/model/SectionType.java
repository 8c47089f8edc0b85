/*
 * Lists the kinds of service sections, each with a title resource, plus two menus. The basic menu
 * offers clone and edit; the full menu also offers delete. parse maps a name to a constant and
 * falls back to UNKNOWN.
 */
package ua.cv.westward.nt2.model;

import ua.cv.westward.library.dialog.DialogItem;
import ua.cv.westward.nt2.R;

public enum SectionType {

	_BASE(R.string.service_section_base_title),

	USER(R.string.service_section_user_title),

	UNKNOWN(R.string.service_section_unknown_title);

	public static final DialogItem[] basicMenu = {
		new DialogItem(R.id.menu_service_clone, R.string.service_menu_clone_title),
		new DialogItem(R.id.menu_service_edit, R.string.service_menu_edit_title)
	};

	public static final DialogItem[] fullMenu = {
		new DialogItem(R.id.menu_service_clone, R.string.service_menu_clone_title),
		new DialogItem(R.id.menu_service_edit, R.string.service_menu_edit_title),
		new DialogItem(R.id.menu_service_delete, R.string.service_menu_delete_title),
	};

	/**
	 * Заголовок для отображения типа
	 */
	public final int titleRes;

	/**
	 * Any failure of valueOf, whether an unknown name or null, gives UNKNOWN, so this never
	 * throws. Matching is exact and case-sensitive.
	 */
	public static SectionType parse(String typeName) {
		try {
			return valueOf(typeName);
		} catch (Exception e) {
			return UNKNOWN;
		}
	}

	SectionType(int titleRes) {
		this.titleRes = titleRes;
	}
}
