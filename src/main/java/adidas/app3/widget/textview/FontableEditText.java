/*
 * Editable text field that applies a font file from the assets "fonts" folder, an optional text
 * style and an optional strike-through line, all read from XML attributes during construction.
 */
package adidas.app3.widget.textview;

import adidas.app3.R;
import adidas.app3.util.StringUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class FontableEditText extends EditText {

	/**
	 * Order matters, because init reads index 0 as the font name, index 1 as the text style and
	 * index 2 as the strike flag.
	 */
	private int[] attrsArray = new int[] { R.attr.font,
			android.R.attr.textStyle, R.attr.strike };
	private final static String DEFAULT_FONT_NAME = "adineuePRO-Regular.otf";

	public FontableEditText(Context context) {
		super(context);
		// With no attribute set, the default font and the normal style apply.
		TypedArray typedArray = context.obtainStyledAttributes(null, attrsArray);
		init(context, typedArray);
	}

	public FontableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				attrsArray);
		init(context, typedArray);
	}

	public FontableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				attrsArray);
		init(context, typedArray);
	}

	private void init(Context context, TypedArray typedArray) {
		String fontFileName = typedArray.getString(0);
		// A missing font attribute falls back to the default asset, while a blank one skips
		// loading a typeface.
		if (fontFileName == null) {
			fontFileName = DEFAULT_FONT_NAME;
		}
		int textStyle = typedArray.getInt(1, Typeface.NORMAL);
		boolean printStrike = typedArray.getBoolean(2, false);
		if (printStrike) {
			// ORs the strike-through bit into the existing paint flags, so other flags are kept.
			this.setPaintFlags(this.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		}
		if (StringUtils.isNotBlank(fontFileName)) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/" + fontFileName);
			// The XML text style, bold for example, is applied on top of the asset typeface.
			this.setTypeface(typeface, textStyle);
		}
		typedArray.recycle();
	}

}
