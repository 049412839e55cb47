/*
 * Builds its whole view tree in code when constructed, so the view fields are fixed and the
 * setters only change text, drawables and visibility. Each button click goes to its listener when
 * one is set, and otherwise just dismisses the dialog, so a listener that wants the dialog closed
 * must dismiss it itself. The type number is read only to colour the title, dark red for 3.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small alert dialog: optional icon, title, message, a positive button and, only when its text
 * is set, a negative button. Types: 0 normal, 3 warning, 4 with a custom image.
 */
public class MessageDialog extends Dialog {
	public interface DialogClickListener {
		void onClick(MessageDialog dialog);
	}

	private final ImageView iconView;
	private final TextView titleView;
	private final TextView messageView;
	private final Button positiveButton;
	private final Button negativeButton;
	private DialogClickListener positiveListener;
	private DialogClickListener negativeListener;

	public MessageDialog(Context context) {
		this(context, 0);
	}

	public MessageDialog(Context context, int type) {
		super(context);
		// The no-title feature has to be requested before setContentView below, or Android refuses
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// These values are raw pixels, so the padding looks smaller on denser screens.
		root.setPadding(32, 32, 32, 32);
		iconView = new ImageView(context);
		iconView.setVisibility(View.GONE);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(type == 3 ? 0xFFB71C1C : 0xFF212121);
		messageView = new TextView(context);
		messageView.setTextColor(0xFF212121);
		positiveButton = new Button(context);
		positiveButton.setText("OK");
		negativeButton = new Button(context);
		negativeButton.setVisibility(View.GONE);
		root.addView(iconView);
		root.addView(titleView);
		root.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		// The row is a horizontal LinearLayout, so adding the negative button first puts it to the
		// left of the positive one.
		buttons.addView(negativeButton);
		buttons.addView(positiveButton);
		root.addView(buttons);
		setContentView(root);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when the button is clicked, so a listener set after show
				// still takes effect.
				if (positiveListener != null)
					positiveListener.onClick(MessageDialog.this);
				else
					dismiss();
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (negativeListener != null)
					negativeListener.onClick(MessageDialog.this);
				else
					dismiss();
			}
		});
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	/**
	 * Setting the text is the only way to make the negative button visible, and nothing hides it
	 * again.
	 */
	public void setNegativeText(String text) {
		negativeButton.setText(text);
		negativeButton.setVisibility(View.VISIBLE);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		iconView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the dialog so listener calls can be chained, unlike the text setters, which return
	 * nothing.
	 */
	public MessageDialog setPositiveListener(DialogClickListener listener) {
		positiveListener = listener;
		return this;
	}

	public MessageDialog setNegativeListener(DialogClickListener listener) {
		negativeListener = listener;
		return this;
	}

	/**
	 * Dismisses at once, with no animation.
	 */
	public void dismissAnimated() {
		dismiss();
	}

}
