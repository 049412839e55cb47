/*
 * Lets the user set a profile picture from the camera or the gallery. performCaptuerImage hands
 * the choice to OrderDialogs. openCamera and openGallery start the picking activity with request
 * code 1 or 2, and onActivityResult then decodes the returned image at reduced size and shows it.
 * A camera shot is read from temp.jpg at the external storage root, turned upright when it is
 * wider than tall, deleted there, and saved as a new JPEG under Phoenix/default.
 */
package com.evridex.intellicataloge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.AnalyticsTracker;
import unnamed.OrderDialogs;

public class UserProfile extends BaseActivity {

    ImageView profileImageView;
    Bitmap profileBitmap;
    private AnalyticsTracker userManager;


    @SuppressLint("LongLogTag")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the current picture unchanged.
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    // Request 1 is the camera result from openCamera.
                    File directory = new File(Environment.getExternalStorageDirectory().toString());
                    try {
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        // loading the Bitmap from device storage
                        File photoFile = directory;
                        // The root listing is scanned for temp.jpg. If the file is absent,
                        // photoFile stays the directory, decoding gives no bitmap, and the outer
                        // catch ends the handling.
                        File[] children = directory.listFiles();
                        for (File child : children) {
                            if (child.getName().equals("temp.jpg")) {
                                photoFile = child;
                                break;
                            }
                        }
                        // A sample size of 4 shrinks each side to a quarter, e.g. 4000x3000
                        // decodes to 1000x750.
                        bitmapOptions.inSampleSize = 4;
                        profileBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bitmapOptions);
                        // Landscape bitmaps are rotated 90 degrees, so 1000x750 becomes 750x1000.
                        if (profileBitmap.getWidth() > profileBitmap.getHeight()) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(90);
                            profileBitmap = Bitmap.createBitmap(profileBitmap, 0, 0, profileBitmap.getWidth(), profileBitmap.getHeight(), matrix, true);
                        }



                        profileImageView.setImageBitmap(profileBitmap);


                        String path = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + "default";
                        // The temp file is deleted once decoded; the bitmap in memory is what gets
                        // saved below.
                        photoFile.delete();
                        OutputStream fOut = null;
                        // Saved as <millis>.jpg at JPEG quality 85 under Phoenix/default, created
                        // when missing.
                        new File(path).mkdirs();
                        File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
                        try {
                            fOut = new FileOutputStream(file);
                            profileBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                            fOut.flush();
                            fOut.close();


                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {

                            e.printStackTrace();
                        } finally {
                            if (fOut != null) {
                                try {
                                    fOut.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (requestCode == 2) {


                    // Request 2 is the gallery pick; its Uri is resolved to a file path through
                    // the DATA column.
                    Uri selectedImage = data.getData();

                    String[] filePath = {MediaStore.Images.Media.DATA};
                    // Looks up the file path of the picked image. The path stays null if the
                    // cursor is null or returns no rows.
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    String picturePath = null;
                    if (c != null) {
                        try {
                            if (c.moveToFirst()) {
                                int columnIndex = c.getColumnIndex(filePath[0]);
                                picturePath = c.getString(columnIndex);
                            }
                        } finally {
                            c.close();
                        }
                    }

                    Log.w("path of image from gallery......******************.........", picturePath + "");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Gallery images are decoded at half size per side, e.g. 2000x1500 to
                    // 1000x750.
                    options.inSampleSize = 2;
                    profileBitmap = BitmapFactory.decodeFile(picturePath, options);

                    profileImageView.setImageBitmap(profileBitmap);


                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.fragment_user_profile, (ViewGroup) appBar);

        userManager = AnalyticsTracker.getInstance(UserProfile.this);

        profileImageView = (ImageView) findViewById(R.id.profile_image);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public void performCaptuerImage(View v) {
        OrderDialogs.askForImageSource(this, this, 11);
    }

    public void openGallery() {
        // The picked image comes back to onActivityResult as request code 2.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /** The camera writes temp.jpg at the external storage root, where request code 1 reads it. */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider.getUriForFile needs a provider declared under this authority whose paths
        // cover the external storage root; otherwise it throws IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.evridex.intellicataloge.provider",
                new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
        startActivityForResult(intent, 1);
    }


}
