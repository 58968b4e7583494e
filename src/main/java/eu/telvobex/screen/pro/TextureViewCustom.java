/*
 * TextureView subclass adding only the two-argument constructor that layout inflation calls, with
 * no behavior of its own.
 */
package eu.telvobex.screen.pro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

@SuppressLint("NewApi")
public class TextureViewCustom extends TextureView{

	@SuppressLint("NewApi")
	public TextureViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
