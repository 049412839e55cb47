package com.evridex.intellicataloge;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Voice part search: the host's speech recognizer hears a phrase, the phrases it offers are
 * listed, and a pick opens PartSearchResultActivity, which searches the parts by that phrase.
 */
public class VoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The rows of the voice search results. PartSearchResultActivity lists them and adds each page
     * it loads; HotsPotActivity steps through them (OrderDialogs.selectedRows).
     */
    public static ArrayList<HashMap<String, String>> suggestionMaps = new ArrayList<>();

    ListView phraseList;
    Button voiceButton;
    ArrayList<String> phrases = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getLayoutInflater().inflate(R.layout.activity_voice, (ViewGroup) appBar);

        phraseList = (ListView) findViewById(R.id.voicePhraseList);
        voiceButton = (Button) findViewById(R.id.voiceButton);
        phraseList.setEmptyView(findViewById(android.R.id.empty));
        phraseList.setOnItemClickListener(this);

        // Speech needs a recognizer on the device; without one the button is disabled.
        if (getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() == 0) {
            voiceButton.setEnabled(false);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.voice_no_recognizer), Toast.LENGTH_LONG).show();
        } else if (savedInstanceState == null) {
            performVoiceSearch(voiceButton);
        }
    }

    public void performVoiceSearch(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.voice_prompt));
        startActivityForResult(intent, 1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The phrases the recognizer heard are listed; a pick searches with it.
        if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            phrases.clear();
            if (matches != null) {
                phrases.addAll(matches);
            }
            phraseList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, phrases));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The results screen loads the pages itself into suggestionMaps, starting from an empty list.
        suggestionMaps.clear();
        Intent intent = new Intent(getApplicationContext(), PartSearchResultActivity.class);
        intent.putExtra("UserID", userId);
        intent.putExtra("Partno", "");
        intent.putExtra("Description", phrases.get(position));
        intent.putExtra("Vehicle", "-1");
        intent.putExtra("Variant", "-1");
        intent.putExtra("Coming", "VoiceActivity");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        updateCartBadge(false);
        super.onResume();
    }
}
