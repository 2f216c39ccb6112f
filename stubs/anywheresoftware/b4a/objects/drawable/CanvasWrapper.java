/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's Canvas, drawing into a view's background bitmap or a bitmap. */
package anywheresoftware.b4a.objects.drawable;

import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class CanvasWrapper {
	private Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Draws into a new bitmap of the view's size that becomes the view's background (its colour kept). */
	public void Initialize(View view) {
		Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		Drawable bg = view.getBackground();
		Canvas c = new Canvas(b);
		if (bg instanceof ColorDrawable)
			c.drawColor(((ColorDrawable) bg).getColor());
		else if (bg instanceof BitmapDrawable && ((BitmapDrawable) bg).getBitmap() != null)
			c.drawBitmap(((BitmapDrawable) bg).getBitmap(), null, new Rect(0, 0, b.getWidth(), b.getHeight()), null);
		view.setBackground(new BitmapDrawable(view.getResources(), b));
		canvas = c;
	}

	private Paint paint(int color, boolean filled, float strokeWidth) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		return paint;
	}

	public void DrawColor(int color) {
		canvas.drawColor(color, android.graphics.PorterDuff.Mode.SRC);
	}

	public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
		canvas.drawLine(x1, y1, x2, y2, paint(color, false, strokeWidth));
	}

	public void DrawPath(Path path, int color, boolean filled, float strokeWidth) {
		canvas.drawPath(path, paint(color, filled, strokeWidth));
	}

	public void DrawDrawable(Drawable drawable, Rect dest) {
		drawable.setBounds(dest);
		drawable.draw(canvas);
	}

	/** Text at (x, y) as its baseline; the size in sp, as a label's text size. */
	public void DrawText(BA ba, String text, float x, float y, Typeface typeface, float textSize, int color,
			Paint.Align align) {
		Paint p = textPaint(typeface, textSize);
		p.setColor(color);
		p.setTextAlign(align);
		canvas.drawText(text, x, y, p);
	}

	private Paint textPaint(Typeface typeface, float textSize) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTypeface(typeface);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
				BA.applicationContext.getResources().getDisplayMetrics()));
		return paint;
	}

	/** B4A's Rect. */
	public static class RectWrapper extends AbsObjectWrapper<Rect> {
		public void Initialize(int left, int top, int right, int bottom) {
			setObject(new Rect(left, top, right, bottom));
		}
	}

	/** B4A's Bitmap. A file that can't be read leaves it without a bitmap (never an exception). */
	public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
		public void Initialize(String dir, String file) {
			setObject(decode(dir, file, null));
		}

		/** Decodes the file at a size no smaller than width x height, as far as halving allows. */
		public void InitializeSample(String dir, String file, int width, int height) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			decode(dir, file, o);
			int sample = 1;
			while (o.outWidth / (sample * 2) >= Math.max(1, width) && o.outHeight / (sample * 2) >= Math.max(1, height))
				sample *= 2;
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = sample;
			setObject(decode(dir, file, o2));
		}

		private static Bitmap decode(String dir, String file, BitmapFactory.Options o) {
			try {
				InputStream in = File.openInput(dir, file);
				try {
					return BitmapFactory.decodeStream(in, null, o);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// Any failure leaves the wrapper without a bitmap here, where B4A raises an error
				// for a file it cannot load.
				return null;
			}
		}
	}
}
