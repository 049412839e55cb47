package com.evridex.intellicataloge;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import unnamed.OrderDialogs;

/**
 * Shows the picture the feedback form is about to attach. The user may take another one (gallery or
 * camera, through OrderDialogs' image-source dialog) and keeps one: its path goes back as
 * "picture_path".
 */
public class ImageEditingActivity extends BaseActivity {
	ImageView pictureView;
	String picturePath;
	String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_image_editing, (ViewGroup) appBar);
		pictureView = (ImageView) findViewById(R.id.editImage);
		showPicture(getIntent().getStringExtra("FILE_PATH"));
	}

	private void showPicture(String path) {
		picturePath = path;
		pictureView.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	public void performChangeImage(View view) {
		OrderDialogs.askForImageSource(this, this, 11);
	}

	public void performKeepImage(View view) {
		setResult(RESULT_OK, new Intent().putExtra("picture_path", picturePath));
		finish();
	}

	public void openGallery() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
	}

	public void openCamera() {
		File picture = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
		cameraPath = picture.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.evridex.intellicataloge.provider", picture));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 2 && data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				showPicture(cursor.getString(cursor.getColumnIndex(filePathColumn[0])));
			}
			if (cursor != null)
				cursor.close();
		} else if (requestCode == 1) {
			showPicture(cameraPath);
		}
	}
}
