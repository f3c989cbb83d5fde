/*
 * Returns a new bitmap the size of the source with rounded corners. It draws an anti-aliased
 * rounded rectangle into a transparent mask and composites the source over that mask with SRC_IN,
 * so pixels outside the corners become transparent.
 */
package com.brivoro.android.colors.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brivoro.android.colors.util.ShareDialogHelper;

public class RoundedBitmaps {

	public static Bitmap roundCorners(Activity activity, Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap bmpCorner, bmpSrc;
		bmpCorner = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpCorner);
		c.drawARGB(0, 0, 0, 0);
		if (ShareDialogHelper.isSmallScreen(activity.getApplicationContext())) {
			// The corners are elliptical, 20 px wide and 40 px tall on small screens and 60 px
			// tall otherwise.
			c.drawRoundRect(new RectF(0, 0, width, height), 20, 40, new Paint(Paint.ANTI_ALIAS_FLAG));
		} else {
			c.drawRoundRect(new RectF(0, 0, width, height), 20, 60, new Paint(Paint.ANTI_ALIAS_FLAG));
		}

		bmpSrc = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		c = new Canvas(bmpSrc);

		Paint paint = new Paint();
		c.drawBitmap(bmpCorner, 0, 0, paint);
		// SRC_IN keeps source pixels only where the mask already drawn has alpha. The mask must
		// therefore be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(source, new Rect(0, 0, width, height), new Rect(0, 0, width, height), paint);

		// Only the temporary mask is recycled. The source is left to the caller.
		bmpCorner.recycle();
		return bmpSrc;
	}
}
