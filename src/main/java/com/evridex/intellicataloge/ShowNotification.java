/*
 * Shows a pushed message and its image on a simple screen. onCreate reads the text from the
 * "fromGcm" extra and a bitmap from the "fromGcmImage" extra, and uses
 * IntelliApp.defaultNotificationImage when no bitmap was sent.
 */
package com.evridex.intellicataloge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class ShowNotification extends Activity {

	TextView messageView;
	ImageView notificationImage;
	String emptyMessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_notification);

		messageView = (TextView) this.findViewById(R.id.message);
		notificationImage = (ImageView) this.findViewById(R.id.msgimageview);
		String msg = getIntent().getStringExtra("fromGcm");
		// getParcelableExtra returns null when the extra is absent, which selects the fallback
		// image below.
		Bitmap bit_image = getIntent().getParcelableExtra("fromGcmImage");

		// Fall back to the application's default image when none was sent
		if (bit_image == null)

		{
			notificationImage.setImageBitmap(IntelliApp.defaultNotificationImage);
		} else {
			notificationImage.setImageBitmap(bit_image);
		}

		// A missing text extra gives null, which the TextView shows as empty text.
		messageView.setText(msg);

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

}
