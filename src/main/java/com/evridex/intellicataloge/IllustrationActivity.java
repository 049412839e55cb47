/*
 * Shows one illustration figure for a part category. onCreate reads the category, model, user,
 * figure number and description from the intent extras and puts the figure number and description
 * into text views. The reference button opens PartListActivity with the ids it needs. When a
 * network is available, an ImageDownloadTask shows a blocking progress dialog. Its onPostExecute
 * then loads the category's assembly image into a zoomable view.
 */
package com.evridex.intellicataloge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evridex.touchview.TouchImageView;

import unnamed.ImageLoader;
import unnamed.OrderDialogs;

public class IllustrationActivity extends BaseActivity
{
    String categoryId,modelId,model,userId18,figNo,description;
    TextView figNoView,descriptionView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_illustration, (ViewGroup) appBar, true);
        OrderDialogs.checkLicenseValidation(this,this);
        // With no extras, every string field stays null. The text views then show nothing, the
        // part list receives null extras, and the image key becomes "null_Assembly".
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            categoryId = extras.getString("categoryID");
            modelId = extras.getString("ModelID");
            model = extras.getString("Model");
            userId18 = extras.getString("UserID");
            description = extras.getString("Description");
            figNo = extras.getString("FigNo");

        }

        descriptionView = (TextView)findViewById(R.id.illustrationDesc);
        descriptionView.setText(description);

        figNoView = (TextView)findViewById(R.id.fig_text);
        figNoView.setText(figNo);

        Button referenceButton = (Button)findViewById(R.id.refBtn);
        // Only the user, category, model id and description are passed on; the figure number is
        // not part of the part list's intent.
        referenceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(IllustrationActivity.this, PartListActivity.class);
                intent.putExtra("UserID",userId18);
                intent.putExtra("categoryID",categoryId);
                intent.putExtra("ModelID",modelId);
                intent.putExtra("Description",description);
                startActivity(intent);
            }
        });

        // With no network the task is never created, so neither the progress dialog nor the image
        // appears.
        if(OrderDialogs.isNetworkAvailable(this))
        {
            new ImageDownloadTask("http://api.androidhive.info/music/music.xml").execute();
        }
        else
        {
            OrderDialogs.showNoInternetMessage(this);
        }
    }

    /**
     * The task is an inner class, so it reaches the activity's fields and findViewById from its
     * callbacks. It must be executed from the main thread, as onCreate does.
     */
    public class ImageDownloadTask extends AsyncTask<Void, Void, Void>
    {
        String url;
        ProgressDialog progressDialog;
        ImageDownloadTask(String url)
        {
            this.url = url;
        }

        /**
         * Written in doInBackground on the worker thread and read in onPostExecute on the main
         * thread; AsyncTask makes the write visible to the later callback.
         */
        String result;

        @Override
        protected Void doInBackground(Void... params)
        {
            // The body only assigns a fixed non-null value to result, so onPostExecute always
            // takes the image branch.
            result = "1";
            Log.i("xml","Data::::"+result);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // The isShowing check keeps dismiss from acting on a dialog that was never shown or is
            // already gone.
            if (progressDialog!=null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if(result!=null)
            {
                TouchImageView imageView = (TouchImageView)findViewById(R.id.illustrationImage1);
                ImageLoader imageLoader = new ImageLoader(IllustrationActivity.this);
                // The image is looked up by the key categoryId + "_Assembly". For example,
                // category "12" gives "12_Assembly". How the key is resolved is up to ImageLoader.
                imageLoader.displayImage(categoryId+"_Assembly",imageView);
                // Pinch zoom is capped at four times the fitted size.
                imageView.setMaxZoom(4f);
            }
        }

        @Override
        protected void onPreExecute()
        {
            // The dialog is built on the main thread before the background step. It is made
            // non-cancelable right after show, so only onPostExecute removes it.
            progressDialog = new ProgressDialog(IllustrationActivity.this);
            progressDialog.setTitle("Downloading Image ...");
            progressDialog.setMessage("Download in progress ...");
            progressDialog.setProgress(0);
            progressDialog.setMax(20);
            progressDialog.show();
            progressDialog.setCancelable(false);
            super.onPreExecute();
        }
    }
    @Override
    protected void onStart()
    {
        super.onStart();

    }
}
