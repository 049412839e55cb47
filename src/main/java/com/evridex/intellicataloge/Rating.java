/*
 * Only inflates the rating layout into appBar when the screen is created.
 */
package com.evridex.intellicataloge;

import android.os.Bundle;
import android.view.ViewGroup;

public class Rating extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_rating, (ViewGroup) appBar);
    }
}
