/*
 * Gathers user feedback and hands it to a mail app through an ACTION_SEND chooser. The feedback is
 * a title, phone, description, category, sub category and an optional image. At creation it posts
 * a UserDetails request with code 10, and onResponse stores the admin and user emails, the
 * feedback number and the name from that reply. Choosing a category posts RequestTypeData with
 * code 11, and the reply refills the sub-category list. Images come from the camera (code 1) or
 * the gallery (code 2), pass through ImageEditingActivity (code 3), and are scaled by
 * compressImage. imagePath is the shared state between these steps, and the permission callbacks
 * in refreshBadge set attechmentSelectFor, which perfromAttechment reads.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.OrderDialogs;
import unnamed.PermissionCallback;
import unnamed.ResponseListener;
import unnamed.StringArrayAdapter;
import android.support.v4.app.ActivityOptionsCompat;

public class FeedBackActivity extends BaseActivity implements View.OnTouchListener, ResponseListener {


    /**
     * Read from the UserID extra in onCreate and sent, after OrderDialogs.encryptSecret, as the ID
     * field of the UserDetails request; it stays null when the intent has no extras.
     */
    String userId16;

    /**
     * This field and the three below it are filled from the UserDetailsResult array in the request
     * 10 branch of onResponse, and each stays null until that reply is parsed.
     */
    public String adminEmail;
    public String userEmail;
    public String feedbackNo;
    public String userName;
    /**
     * Set only after a UserDetails reply parses fully; until then category selections are still
     * recorded, but no sub-category request is made.
     */
    boolean userDetailsLoaded = false;
    boolean isLoading = false;
    String placeholder = "";
    /**
     * Both selections are set by the spinner listeners; the send handler blanks them when they
     * still hold the placeholder text.
     */
    String selectedSubCategory;
    String selectedCategory;
    public Spinner categorySpinner;
    public Spinner subCategorySpinner;
    Button resetButton;
    ArrayAdapter<String> categoryAdapter;
    List<String> categories = new ArrayList<String>();
    /**
     * Holds 0, 1 or 2 for Information, Issue and Request, and 3 for anything else; values 0 to 2
     * are sent as RequestType.
     */
    Integer categoryType = 3;


    ImageView imagePreview;
    ImageView attachmentContainer;
    CheckBox ccCheckBox;

    NodeList nodeList = null;
    ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();

    /**
     * Backing list for subCategorySpinner: the select_sub_category string first, then the
     * RequestDesc values from the request 11 reply. The adapter is built over this list, so
     * setupSubCategorySpinner is called after each change to it.
     */
    List<String> subCategories = new ArrayList<String>();
    Button sendButton;
    ArrayAdapter<String> subCategoryAdapter;

    int timeoutSeconds = 30;

    /**
     * Turns a uri string into a file path for BitmapFactory and ExifInterface, using the content
     * resolver's DATA column when a cursor comes back.
     */
    private String getRealPathFromUri(String uri)
    {
        Uri path = Uri.parse(uri);

        Cursor cursor = getContentResolver().query(path, null, null, null, null);
        String imagePath;
        // When the query yields no cursor, the uri's own path component is used as the file path.
        if (cursor == null) {
            imagePath = path.getPath();
        } else {
            // The path is taken from the first row's DATA column, so the cursor needs at least one
            // row.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            imagePath = cursor.getString(idx);
            cursor.close();
        }
        return imagePath;
    }

    /**
     * Returns the decode subsampling factor for the bounds stored in options. It starts from the
     * smaller of the rounded height and width ratios, then grows by one until the subsampled pixel
     * count is at most twice the target pixel count. For 4000x3000 to 612x459, both ratios round
     * to 7, and 12,000,000 / 49 is about 244,898, which is below the cap of 561,816, so 7 is
     * returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        int heightRatio;
        int widthRatio;

        // An image that already fits within the requested size keeps a factor of 1 unless the
        // pixel-count loop below raises it.
        if (height > reqHeight || width > reqWidth) {
            heightRatio = Math.round((float) height / reqHeight);
            widthRatio = Math.round((float) width / reqWidth);

            // The smaller ratio wins, so the side that needs less reduction sets the starting
            // factor.
            inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // This loop guarantees the decoded pixel count stays within twice the target area, even
        // when the two sides have very different ratios.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Created during construction on the activity's main thread, so runnables posted to it from
     * onResponse touch the views on that thread.
     */
    Handler handler10 = new Handler();

    /**
     * ApiClient calls this with the code given to post: 10 for the UserDetails request from
     * onCreate and 11 for the RequestTypeData request made on category selection. The progress
     * dialog is dismissed for every reply. Parsing and view updates run in a runnable posted to
     * handler10.
     */
    @Override
    public void onResponse(final ApiResponse response, final int requestCode) {
        OrderDialogs.dismissProgressDialog();
        handler10.post(new Runnable()
        {
            public void run()
            {
                // An error reply only shows its trimmed message, so after a failed request 10,
                // userDetailsLoaded stays false.
                if(response.hasError()){
                    Toast.makeText(FeedBackActivity.this, response.getMessage().trim(), Toast.LENGTH_SHORT).show();
                }
                else if(10 == requestCode) {
                    try {
                        JSONObject json = new JSONObject(response.getData());
                        JSONArray UserDetailsResult = json.getJSONArray("UserDetailsResult");
                        // With several entries the fields end up holding the last entry's values;
                        // an empty array leaves them null, yet the flag below is still set.
                        for (int i = 0; i < UserDetailsResult.length(); i++) {
                            JSONObject newJson = new JSONObject();
                            JSONObject userDetail = UserDetailsResult.getJSONObject(i);

                            adminEmail = userDetail.getString("AdminEmail");
                            userEmail = userDetail.getString("Email");
                            feedbackNo = userDetail.getString("FeedBackNo");
                            userName = userDetail.getString("Name");
                        }

                        // Placed after the loop, so a missing key throws JSONException before this
                        // line and the flag stays false.
                        userDetailsLoaded = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else if(11 == requestCode)
                {
                    try {
                        JSONArray jsonArray = new JSONArray(response.getData());
                        // The list is rebuilt in place: the placeholder first, then one
                        // RequestDesc per array element. The reply body must parse as a JSON
                        // array, or the catch below leaves the old list untouched.
                        subCategories.clear();
                        subCategories.add(getResources().getString(R.string.select_sub_category));
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject subCatJson = new JSONObject();
                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            String subCat = jsonObject.getString("RequestDesc");

                            subCategories.add(subCat);
                        }

                        // Binds a new adapter over the refilled list so the spinner shows the new
                        // entries.
                        setupSubCategorySpinner();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Inflates the feedback layout into appBar, forces portrait, starts the licence check and
     * reads the UserID and ImagePath extras before wiring the views. The spinner, reset and send
     * listeners and the permission flow are set up only when the network is available. Otherwise
     * only the no-internet message appears.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getLayoutInflater().inflate(R.layout.feedback, (ViewGroup) appBar);
        analytics = AnalyticsTracker.getInstance(FeedBackActivity.this);
        OrderDialogs.checkLicenseValidation(FeedBackActivity.this, this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId16 = (String) extras.get("UserID");
            // If extras exist but have no ImagePath, imagePath becomes null; the check below
            // treats null and empty alike.
            imagePath = (String) extras.get("ImagePath");
        }


        sendButton = (Button) findViewById(R.id.sendButton);
        resetButton = (Button) findViewById(R.id.resetButton);
        attachmentContainer = (ImageView) findViewById(R.id.imgSelectedOne);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        titleEditText = (EditText) findViewById(R.id.titleEditText);
        descriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
        ccCheckBox = (CheckBox) findViewById(R.id.ccCheckBox);
        categorySpinner = (Spinner) findViewById(R.id.categorySpinner);
        subCategorySpinner = (Spinner) findViewById(R.id.subCategorySpinner);
        imagePreview = (ImageView) findViewById(R.id.imagePreview);
        // Each touch on these fields goes to onTouch, which makes the touched field focusable in
        // touch mode.
        phoneEditText.setOnTouchListener(this);
        titleEditText.setOnTouchListener(this);
        descriptionEditText.setOnTouchListener(this);
        resetButton = (Button) findViewById(R.id.resetButton);

        if(imagePath != null && !imagePath.equals("")) {
            showAttachment(imagePath);
        }

        // Filling the category list before adding the single sub-category placeholder gives both
        // spinners an item before any reply arrives.
        setupCategorySpinner();
        subCategories.add(getResources().getString(R.string.select_sub_category));
        setupSubCategorySpinner();

        if (OrderDialogs.isNetworkAvailable(this)) {
            OrderDialogs.showProgressDialog(FeedBackActivity.this, "");
            // Request code 10 sends the reply to the user-details branch of onResponse, which also
            // dismisses the dialog shown here.
            ApiClient.post(ApiConfig.baseUrl + "UserDetails", buildUserDetailsJson(), FeedBackActivity.this, 10);

            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selection is stored even before user details arrive, so the send handler
                    // sees it; only the sub-category fetch is skipped.
                    selectedCategory = (String) parent.getAdapter().getItem(position);

                    // Проверяем, загружены ли данные пользователя
                    if (!userDetailsLoaded) {
                        return; // Выход из функции, если данные пользователя не загружены
                    }

                    // Matching is on the English literals that setupCategorySpinner adds; for
                    // example, Issue gives 1, which is sent as RequestType 1.
                    if (selectedCategory.equals("Information")) {
                        categoryType = 0;
                    } else if (selectedCategory.equals("Issue")) {
                        categoryType = 1;
                    } else if (selectedCategory.equals("Request")) {
                        categoryType = 2;
                    } else {
                        categoryType = 3;
                    }

                    // Type 3 covers the placeholder: picking it resets the sub-category list to
                    // its single placeholder without a network request.
                    if (categoryType.equals(3)) {
                        if (selectedCategory.equals("Select Category")) {
                            subCategories.clear();
                            subCategories.add(getResources().getString(R.string.select_sub_category));
                            setupSubCategorySpinner();
                        }

                    } else if (OrderDialogs.isNetworkAvailable(FeedBackActivity.this)) {
                        if (!selectedCategory.equals("Select Category")) {
                            OrderDialogs.showProgressDialog(FeedBackActivity.this, "");
                            // Request code 11 routes the reply to the sub-category branch of
                            // onResponse; for Request the body is {"RequestType":2}.
                            ApiClient.post(ApiConfig.baseUrl + "RequestTypeData", buildRequestJson(categoryType), FeedBackActivity.this, 11);

                        }
                    } else {

                        OrderDialogs.showNoInternetMessage(FeedBackActivity.this);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The stored text is exactly what the spinner shows, placeholder included.
                    selectedSubCategory = (String) parent.getAdapter().getItem(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the text fields, the CC box, the attachment and both lists, then
                    // rebinds both spinners.
                    initDrawer();
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Only an empty title, after trimming, blocks sending; phone and description
                    // may be empty.
                    String title = titleEditText.getText().toString().trim();
                    String phone = phoneEditText.getText().toString().trim();
                    String description = descriptionEditText.getText().toString().trim();

                    if (title.equals("")) {
                        // The message is wrapped in a white font tag and turned into styled text
                        // by Html.fromHtml for the centred toast.
                        String message = "<font color='#FFFFFF'>" + getResources().getString(R.string.msg_feedback_title) + "</font>";
                        Toast toast = Toast.makeText(getApplicationContext(), Html.fromHtml(message), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);

                        toast.show();
                    } else {

                        // A placeholder category is blanked so the email shows an empty field; the
                        // sub-category is checked only inside this branch, when the category was
                        // the placeholder too.
                        if (selectedCategory.equals("Select Category")) {
                            selectedCategory = "";

                            if (selectedSubCategory.equals("Select SubCategory")) {
                                selectedSubCategory = "";
                            }
                        }

                        // The body is HTML with br line breaks, converted by Html.fromHtml into
                        // styled text for EXTRA_TEXT.
                        String emailBody = "Feedback No.: " + feedbackNo + "<br/>User Name : " + userName + " <br/>E-Mail : " + userEmail + " <br/>Phone No  : " + phone + " <br/>FeedBack Title : " + title + " <br/>Category : " + selectedCategory + " <br/> Sub Category : " + selectedSubCategory + " <br/>Description : " + description + " <br/><br/>Thanks & Regards <br/>" + userName;

                        Intent i = new Intent(Intent.ACTION_SEND);
                        // EXTRA_EMAIL takes a string array; the admin address is the main
                        // recipient, and the user's own address goes in only as CC when the box is
                        // checked.
                        String[] emailString = new String[]{adminEmail, ""};
                        String[] ccString = new String[]{userEmail, ""};

                        Uri uri = null;
                        if (imagePath != null && !imagePath.equals("")) {
                            File file = new File(imagePath);

                            // Another app can't read this file by path, so FileProvider builds a
                            // content uri under this authority. The provider's declared paths must
                            // cover the file's folder, or getUriForFile throws
                            // IllegalArgumentException.
                            uri = FileProvider.getUriForFile(FeedBackActivity.this, "com.evridex.intellicataloge.provider", file);
                        }

                        i.putExtra(Intent.EXTRA_EMAIL, emailString);
                        // The read grant lets the chosen mail app open the attachment's content
                        // uri.
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        if (ccCheckBox.isChecked()) {
                            i.putExtra(Intent.EXTRA_CC, ccString);
                        }

                        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback No.: " + feedbackNo);
                        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));

                        if (imagePath != null && !imagePath.equals("")) {
                            if (imagePath != null) {
                                i.putExtra(Intent.EXTRA_STREAM, uri);
                            }

                            i.setType("image/*");
                            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));
                        } else {
                            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));
                            i.setType("text/plain");
                        }
                        // The chooser lets the user pick the mail app; the form is cleared right
                        // after starting it, without waiting for any result.
                        startActivity(Intent.createChooser(i, getResources().getString(R.string.send_mail)));
                        initDrawer();
                    }
                }
            });

            // Starts the permission flow whose callbacks set attechmentSelectFor.
            refreshBadge();

        }else{
            OrderDialogs.showNoInternetMessage(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Path of the current attachment, shared by the camera, gallery, editing, preview and send
     * steps. An empty string means no attachment, and the value is saved under file_uri across
     * recreation.
     */
    String imagePath = "";

    /**
     * Decodes the bitmap at imagePath for the preview, then replaces imagePath with the path of
     * the compressed copy from compressImage. Because the decode runs before that replacement, the
     * preview shows the original file while sending uses the copy.
     */
    public void showAttachment(String path){
        Uri filePath = Uri.parse(path);
        if (filePath.getAuthority() == null) {
            System.out.println();
        }
        Bitmap bitmap = BitmapFactory.decodeFile( imagePath );
        imagePath = compressImage(imagePath);
        imagePreview.setImageBitmap(bitmap);
        imagePreview.setVisibility( View.VISIBLE );
        attachmentContainer.setVisibility( View.VISIBLE);
    }

    /**
     * Reads the image at a path or uri string and scales it to fit 612 by 816 while keeping its
     * aspect ratio. It then applies the EXIF rotation, writes the result as a JPEG of quality 80
     * to a new file from createCompressedImagePath, and returns that path. If anything throws
     * before that path exists, the empty string is returned.
     */
    public String compressImage(String filePath) {
        String filename = "";
        Bitmap scaledBitmap;
        try {
            String realPath = getRealPathFromUri(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight and decodes no pixels.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(realPath, options);
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;
            float maxHeight = 816.0f;
            float maxWidth = 612.0f;
            // For 4000x3000: imgRatio 1.33 is greater than maxRatio 0.75, so the width is fitted. The
            // factor is 612/4000 = 0.153, giving 612x459.
            float imgRatio = (float) actualWidth / actualHeight;
            float maxRatio = maxWidth / maxHeight;

            // Images already inside the box keep their size. For 3000x4000, imgRatio is 0.75,
            // equal to maxRatio, so the last branch sets exactly 612x816. For 3000x5000, 0.6 is
            // below 0.75, so the factor is 816/5000 and the size becomes 489x816.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

            // The factor is computed against the target size, so the second decode is near that
            // size, and the canvas below scales it the rest of the way.
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            try {
                bitmap = BitmapFactory.decodeFile(realPath, options);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();

            }
            try {
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
                scaledBitmap = null;
            }

            // After the second decode, outWidth and outHeight hold the size the decoder actually
            // produced, so these ratios map that size onto the exact target.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            // Scaling about the target's centre, with the bitmap drawn so its own centre lands
            // there, makes the scaled image fill the target canvas.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            // FILTER_BITMAP_FLAG turns on bilinear filtering, so the downscaled result is smoother
            // than nearest-pixel sampling.
            canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

            try {
                // EXIF is read from the source file because the scaled bitmap carries no metadata.
                // Under the EXIF standard, values 6, 3 and 8 mean 90, 180 and 270 degree clockwise
                // turns; any other value leaves an identity matrix.
                ExifInterface exif = new ExifInterface(realPath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == 6) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == 3) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == 8) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + orientation);
                }
                // Returns a rotated copy, so for 90 or 270 degrees the sides swap, for example
                // 612x459 becomes 459x612.
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The name comes from the current milliseconds, so each call writes a new file instead
            // of replacing the source.
            filename = createCompressedImagePath();
        } catch (Exception e) {
            e.printStackTrace();
            return filename;
        }

        try {
            FileOutputStream out = new FileOutputStream(filename);
            // The stream is closed before the new path is returned to the caller.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return filename;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return filename;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;

    }


    /**
     * Body of the RequestTypeData request, for example {"RequestType":1} for Issue.
     */
    public JSONObject buildRequestJson(int requestType) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("RequestType", requestType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Asks for CAMERA, then asks for WRITE_EXTERNAL_STORAGE from inside the first request's
     * callback, and records the result in attechmentSelectFor. The field ends at 11 when both are
     * granted, 10 when only camera is granted and storage gets a rationale, and 1 when camera is
     * denied and storage is granted. It ends at 0 in every other storage outcome. A camera
     * rationale leaves the field unchanged and makes no storage request.
     */
    public void refreshBadge() {
        requestPermission(android.Manifest.permission.CAMERA,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Set before the storage request, so the field shows camera access while
                        // that second request is pending.
                        attechmentSelectFor = 1;
                        requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                attechmentSelectFor = 11;
                            }

                            @Override
                            public void onDenied() {
                                attechmentSelectFor = 0;
                                Toast.makeText(FeedBackActivity.this, "Permission required to take picture and access gallery", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRationale() {
                                handlePermissionDenied(FeedBackActivity.this);
                                attechmentSelectFor = 10;
                            }
                        });


                    }

                    @Override
                    public void onDenied() {

                        requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                attechmentSelectFor = 1;

                            }

                            @Override
                            public void onDenied() {
                                attechmentSelectFor = 0;
                                Toast.makeText(FeedBackActivity.this, "Permission required to take picture and access gallery", Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onRationale() {
                                handlePermissionDenied(FeedBackActivity.this);
                                attechmentSelectFor = 0;
                            }
                        });


                    }

                    @Override
                    public void onRationale() {
                        handlePermissionDenied(FeedBackActivity.this);
                    }


                });
    }

    /**
     * Starts at 11, so perfromAttechment takes the 11 branch until the refreshBadge callbacks
     * change it.
     */
    int attechmentSelectFor = 11;

    /**
     * Three request codes chain together here. Codes 2 (gallery, from openGallery) and 1 (camera,
     * from openCamera) both open ImageEditingActivity with code 3. Code 3 passes its picture_path
     * result through compressImage into imagePath and the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Get the Image from data
        if (requestCode == 2 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            imagePreview.setImageURI(selectedImage);
            imagePreview.setVisibility( View.VISIBLE );
            attachmentContainer.setVisibility( View.VISIBLE);
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            imagePath = cursor.getString(columnIndex);
            cursor.close();

            Intent intent1 = new Intent(FeedBackActivity.this,ImageEditingActivity.class);
            intent1.putExtra("FILE_PATH",imagePath);
            startActivityForResult(intent1,3);

        }else if (requestCode == 1 && resultCode == FeedBackActivity.RESULT_OK) {
            try {
                Bitmap immagex = BitmapFactory.decodeFile(imagePath);
                imagePreview.setImageBitmap(immagex);
                imagePreview.setVisibility( View.VISIBLE );
                attachmentContainer.setVisibility( View.VISIBLE);


                if (imagePath != null) {
                    Intent intent = new Intent(FeedBackActivity.this,ImageEditingActivity.class);
                    intent.putExtra("FILE_PATH",imagePath);
                    startActivityForResult(intent,3);

                } else {
                    Toast.makeText(FeedBackActivity.this, "Device Camera is not supporting, please try again", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {

            // The edited file is compressed into yet another new file. The preview is decoded from
            // it with inScaled off, so no density scaling is applied.
            imagePath = compressImage(data.getStringExtra( "picture_path" ));


            Bitmap immagex = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            immagex = BitmapFactory.decodeFile( imagePath,options);
            imagePreview.setImageBitmap( immagex );




        }
    }

    /**
     * The View parameter matches the signature Android needs for layout onClick handlers;
     * resetting imagePath to empty tells the send handler and onSaveInstanceState there is no
     * attachment.
     */
    public void performDeleteImage(View view) {
        imagePreview.setVisibility( View.GONE );
        attachmentContainer.setVisibility( View.GONE);
        imagePreview.setImageBitmap(null);
        imagePath="";
        Toast.makeText(FeedBackActivity.this, "Attachment Removed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens FullImageDialogScreen with the current path under picturePath; from Lollipop on, a
     * shared-element transition named abc starts from the tapped view.
     */
    public void performFullImage(View view) {
        Intent i = new Intent(this, FullImageDialogScreen.class);
        i.putExtra( "picturePath",imagePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    view,   // Starting view
                    "abc");
            startActivityForResult(i,999, options.toBundle());
        } else {
            startActivityForResult(i,999);
        }
    }

    /**
     * Passes the value 11, 10 or 1 on to OrderDialogs.askForValueOfAdjustment; a value of 0 runs
     * the permission flow again instead.
     */
    public void perfromAttechment(View view) {
        if(attechmentSelectFor == 11)
        {
            OrderDialogs.askForValueOfAdjustment(this,this,11);
        }else if(attechmentSelectFor == 10)
        {
            OrderDialogs.askForValueOfAdjustment(this,this,10);
        }else if(attechmentSelectFor == 1){
            OrderDialogs.askForValueOfAdjustment(this,this,1);
        }else if(attechmentSelectFor == 0){
            refreshBadge();
        }
    }

    /**
     * Returns the form to its starting state. categories is cleared before setupCategorySpinner
     * because that method appends its four entries, which would otherwise repeat. The sub-category
     * spinner gets a new adapter over the emptied list.
     */
    public void initDrawer() {
        phoneEditText.setText("");
        titleEditText.setText("");
        descriptionEditText.setText("");
        ccCheckBox.setChecked(false);
        categories.clear();
        imagePath="";
        imagePreview.setVisibility( View.GONE );
        attachmentContainer.setVisibility( View.GONE);
        imagePreview.setImageBitmap(null);
        subCategories.clear();
        setupCategorySpinner();
        setupSubCategorySpinner();
    }

    /**
     * Appends the placeholder and three categories, whose literals are the ones the selection
     * listener compares against; the prompt is white-font styled text.
     */
    public void setupCategorySpinner() {
        categories.add("Select Category");
        categories.add("Information");
        categories.add("Issue");
        categories.add("Request");

        String message = "<font color='#ffffff'>" + getResources().getString(R.string.select_category) + "</font>";
        categorySpinner.setPrompt(Html.fromHtml(message));
        categoryAdapter = new StringArrayAdapter(this,
                android.R.layout.simple_spinner_item, categories);

        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
    }

    /**
     * Binds a new adapter over subCategories as it currently stands, with a white-font prompt.
     */
    public void setupSubCategorySpinner() {
        String message = "<font color='#ffffff'>" + getResources().getString(R.string.sub_category_prompt) + "</font>";
        subCategorySpinner.setPrompt(Html.fromHtml(message));
        subCategoryAdapter = new StringArrayAdapter(this,
                android.R.layout.simple_spinner_item, subCategories);

        subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subCategorySpinner.setAdapter(subCategoryAdapter);
    }


    /**
     * The picked item comes back in onActivityResult under request code 2.
     */
    public void openGallery() {
        startActivityForResult(new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                2);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Only the attachment path is saved, under the file_uri key that onRestoreInstanceState
        // reads.
        outState.putString("file_uri", imagePath);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Each restore runs showAttachment, which compresses the file again, so every recreation
        // with an attachment writes another compressed copy.
        super.onRestoreInstanceState(savedInstanceState);
          imagePath = savedInstanceState.getString("file_uri");
        if (imagePath != null && !imagePath.equals("")) {
            showAttachment(imagePath);
        }
    }

    /**
     * Builds a path under external storage, but createImageFile then overwrites imagePath with the
     * temp file it creates in DCIM/Camera, and that file is the camera's EXTRA_OUTPUT. If creating
     * the file throws, the intent goes out without EXTRA_OUTPUT. The result comes back under
     * request code 1.
     */
    public void openCamera() {
        String newPath = android.os.Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + "feedback.jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(newPath);
        imagePath = "";
        imagePath = file.getAbsolutePath();
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.evridex.intellicataloge.provider", createImageFile()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra("android.intent.extra.screenOrientation", 1);
        startActivityForResult(intent, 1);
    }
    /**
     * createTempFile inserts a random part between the millisecond prefix and .jpg. It throws
     * IOException when the DCIM/Camera folder is missing or not writable. As a side effect,
     * imagePath is set to the new file.
     */
    public File createImageFile() throws IOException {
        String imageFileName = System.currentTimeMillis() + "feedback";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                , "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        imagePath = new File(image.getAbsolutePath()).toString();
        return image;
    }

    /**
     * Creates the DEMOAPP/Images folder under external storage when it is absent and returns a new
     * millisecond-named .jpg path inside it. The file itself is created later by the
     * FileOutputStream in compressImage.
     */
    public String createCompressedImagePath(){
        File pictureFile = new File(Environment.getExternalStorageDirectory()
                .getPath(), "DEMOAPP/Images");
        if (!pictureFile.exists()) {
            pictureFile.mkdirs();
        }
        return pictureFile.getAbsolutePath()
                + "/"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg";
    }

    @Override
    protected void onResume() {
        // analytics is assigned in onCreate, which runs before every first onResume. Each return
        // to the screen logs a screen view and a Feedback event.
        super.onResume();

        analytics.trackScreen(this,"Feedback", null );
        Bundle params = new Bundle();
        params.putString( "item_category", "screen");
        params.putString( "item_name", "Feedback");
        analytics.logEvent("Feedback", params );

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.searchAutoComplete:
                searchAutoComplete.setFocusableInTouchMode(true);
                break;
            case R.id.titleEditText:
                titleEditText.setFocusableInTouchMode(true);
                break;
            case R.id.phoneEditText:
                phoneEditText.setFocusableInTouchMode(true);
                break;
            case R.id.descriptionEditText:
                descriptionEditText.setFocusableInTouchMode(true);
                break;
        }

        return false;
    }

    EditText phoneEditText, titleEditText, descriptionEditText;

    private AnalyticsTracker analytics;

    /**
     * Body of the UserDetails request: the value OrderDialogs.encryptSecret returns for userId16,
     * under the key ID.
     */
    public JSONObject buildUserDetailsJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", OrderDialogs.encryptSecret(userId16));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
