/*
 * Text view that applies the typeface named in its custom typeface attribute, fetched through
 * TypefaceCache. Only the constructors that take attributes apply it, and they skip it in edit
 * mode, so layout previews use the default font.
 */
package ua.cv.westward.nt2.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import ua.cv.westward.library.util.TypefaceCache;
import ua.cv.westward.nt2.R;

public class RobotoTextView extends TextView
{

    public RobotoTextView(Context context) {
        super(context);
    }


    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            applyTypeface(attrs);
        }
    }


    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            applyTypeface(attrs);
        }
    }


    /**
     * Without the attribute, the typeface set by the base class is left untouched; the TypedArray
     * is recycled either way.
     */
    private void applyTypeface(AttributeSet attrs) {
        String typeface;

        if (attrs != null) {
            TypedArray a =
                getContext().obtainStyledAttributes(
                    attrs, R.styleable.RobotoTextView);

            typeface = a.getString(R.styleable.RobotoTextView_typeface);

            if (typeface != null) {
                setTypeface(TypefaceCache.getTypeface(getContext(), typeface));
            }

            a.recycle();
        }

    }

}
