/*
 * Static UI shortcuts: long-duration toasts from a string resource or from text, and hiding the
 * soft keyboard for a given field or for whatever view currently has focus.
 */
package ua.cv.westward.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 界面功能帮助程序类.
 */

public final class UiHelper
{
   /**
    * Both overloads show the toast for Toast.LENGTH_LONG.
    */
   public static void showToast(Context context,int text){
	    Toast.makeText(context, text,
	    Toast.LENGTH_LONG).show();
   }
   public static void showToast(Context context,String text){
	    Toast.makeText(context, text,
	    Toast.LENGTH_LONG).show();
   }
   public static void hideKeyboard(Context context, EditText editText) {
	    // 隐藏软键盘
	    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
   }
   public static void hideKeyboard(Activity activity) {
	    // 隐藏软键盘
	    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    View currentFocusView = activity.getCurrentFocus();
	    // When no view has focus, a new View built on the activity takes its place as the source
	    // of the window token.
	    if (currentFocusView == null) {
	        currentFocusView = new View(activity);
	    }
	    imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
    }
}
