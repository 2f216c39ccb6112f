/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's StringUtils (text measuring). */
package anywheresoftware.b4a.objects;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class StringUtils {
	/** The height the text takes in the label, wrapped at the label's width. */
	public int MeasureMultilineTextHeight(TextView label, CharSequence text) {
		int width = Math.max(1, label.getWidth() - label.getPaddingLeft() - label.getPaddingRight());
		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), label.getPaint(), width)
				.setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(label.getLineSpacingExtra(),
						label.getLineSpacingMultiplier()).setIncludePad(label.getIncludeFontPadding()).build();
		return layout.getHeight();
	}
}
