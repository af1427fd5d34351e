/*
 * A TextView whose every constructor swaps in the DroidNaskh font returned by
 * UmumiyFunksiyalar.getCustomFont. The font applies whether the view is created in code, from XML,
 * or with a style.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;

public class ArabicTextView extends TextView {

	public ArabicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super(), so it overrides any typeface applied from the XML attributes.
        this.setTypeface(UmumiyFunksiyalar.getCustomFont(context, "fonts/DroidNaskh-Regular.ttf"));
    }
	 public ArabicTextView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        this.setTypeface(UmumiyFunksiyalar.getCustomFont(context, "fonts/DroidNaskh-Regular.ttf"));
	    }
	 public ArabicTextView(Context context) {
	        super(context);
	        this.setTypeface(UmumiyFunksiyalar.getCustomFont(context, "fonts/DroidNaskh-Regular.ttf"));
	    }
	 /**
	  * Usable only on API 21 and later, where the four-argument TextView constructor exists.
	  */
	 @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	 public ArabicTextView(Context context, AttributeSet attrs, int defStyleAttr,
	                int defStyleRes) {
	        super(context, attrs, defStyleAttr, defStyleRes);
	        this.setTypeface(UmumiyFunksiyalar.getCustomFont(context, "fonts/DroidNaskh-Regular.ttf"));
	    }
}
