/*
 * A checkbox that reads custom font, text style and strike-through attributes, loads the font from
 * the app's fonts asset folder, and adds density-scaled left padding on API 17 and later.
 */
package adidas.app3.widget.checkbox;

import adidas.app3.R;
import adidas.app3.util.StringUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CustomCheckBox extends CheckBox {
	private static final String DEFAULT_FONT_NAME = "adineuePRO-Regular.otf";
	
	/**
	 * init reads these by position, so the indexes 0, 1 and 2 there must match this order.
	 */
	private int []			attrsArray = new int[] {
		R.attr.font,
		android.R.attr.textStyle,
		R.attr.strike
	};
	
	public CustomCheckBox(Context context) {
		super(context);
		// With no AttributeSet only theme values apply, so the defaults in init usually take
		// effect.
		TypedArray typedArray = context.obtainStyledAttributes(null, attrsArray);
		init(context, typedArray);
	}

	public CustomCheckBox(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsArray);
		init(context, typedArray);
	}

	public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,  attrsArray);
		init(context, typedArray);
	}
	
	private void init(Context context, TypedArray typedArray) {
		String 	fontName 	= typedArray.getString(0);
		int 	textStyle 	= typedArray.getInt(1, 0);
		boolean strike 		= typedArray.getBoolean(2, false);
				
		// A missing font falls back to the default, but an attribute set to an empty string is not
		// null, fails the blank check below and leaves the typeface unchanged.
		if(fontName == null)
			fontName = DEFAULT_FONT_NAME;
			
		if(strike)
			setPaintFlags(this.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
		if(StringUtils.isNotBlank(fontName)) {
			Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/"+fontName);				
			
			setTypeface(customFont, textStyle);
		}
		// Recycled only after all three values are read; reading afterwards is not allowed.
		typedArray.recycle();
	}
	
	@Override
	public int getCompoundPaddingLeft() { 
	   
		int result = 0;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
		    float dens = getResources().getDisplayMetrics().density;
		    
		    // Adds 10dp rounded to whole pixels: density 2.0 gives 10*2+0.5=20.5, cast to 20;
		    // density 1.5 gives 15.5, cast to 15.
		    result = super.getCompoundPaddingLeft() + (int)(10 * dens + 0.5f);
		}else{
			result = super.getCompoundPaddingLeft();
		}

	   return result; 
	} 
}
