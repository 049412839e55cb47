package com.evridex.intellicataloge;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.OrderDialogs;
import unnamed.SectionedListAdapter;
import unnamed.VinService;

/*
The categories of one searched VIN: first the aggregates of its variant (VinSearchAggregate),
then the assemblies of the picked aggregate for its SBOM (VinSearchAssembly). An assembly opens
HotsPotActivity, whose previous/next walk OrderDialogs.pendingRows. Back from the aggregates
rebuilds the result card from the history extra.
*/

public class VinSrchResltCategoryActivity extends BaseActivity {

	String categoryId, sbomId, userId35, keyPath, vinNo, engineNo, productionDate, languageId, history,
			aggregateId, aggregateName;
	boolean isLastLevel;

	TextView pathView, countView;
	ListView listView;
	ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	SectionedListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getLayoutInflater().inflate(R.layout.activity_vin_srch_reslt_category, (ViewGroup) appBar);

		OrderDialogs.checkLicenseValidation(this, this);

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			categoryId = extra.getString("categoryID");
			sbomId = extra.getString("sbomID");
			userId35 = extra.getString("UserID");
			keyPath = extra.getString("KeyPath");
			vinNo = extra.getString("vinno");
			engineNo = extra.getString("engno");
			productionDate = extra.getString("ProdDate");
			isLastLevel = extra.getBoolean("isLastLevel", false);
			languageId = extra.getString("lngid");
			history = extra.getString("history");
		}
		if (languageId == null) {
			languageId = "1";
		}

		pathView = (TextView) findViewById(R.id.vin_category_path);
		countView = (TextView) findViewById(R.id.vin_category_count);
		listView = (ListView) findViewById(R.id.vin_category_list);
		pathView.setText(keyPath);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> row = adapter.getRow(position);
				if (!isLastLevel) {
					aggregateId = row.get("thumb_url");
					aggregateName = row.get("title");
					isLastLevel = true;
					load();
				} else {
					OrderDialogs.pendingRows = rows;
					IntelliApp.vinResultIndex = position;
					Intent intent = new Intent(VinSrchResltCategoryActivity.this, HotsPotActivity.class);
					intent.putExtra("UserID", userId35);
					intent.putExtra("categoryID", row.get("thumb_url"));
					intent.putExtra("ModelID", categoryId);
					intent.putExtra("Model", categoryId);
					intent.putExtra("Description", row.get("title"));
					intent.putExtra("FigNo", row.get("FigNo"));
					intent.putExtra("lngid", languageId);
					intent.putExtra("KeyPath", (aggregateName != null ? keyPath + " >> " + aggregateName : keyPath) + " >> " + row.get("title"));
					intent.putExtra("FromActivity", "VinSrchResltCategoryActivity");
					startActivity(intent);
				}
			}
		});

		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateCartBadge(false);
	}

	void load() {
		if (OrderDialogs.isNetworkAvailable(this)) {
			new CategoryTask().execute();
		} else {
			OrderDialogs.showNoInternetMessage(this);
			if (isLastLevel && aggregateId != null) {
				isLastLevel = false;
				aggregateId = null;
			}
		}
	}

	// Back from the assemblies shows the aggregates again; back from the aggregates rebuilds the
	// result card from the fourteen history values.
	@Override
	public void onBackPressed() {
		if (isLastLevel && aggregateId != null) {
			isLastLevel = false;
			aggregateId = null;
			load();
			return;
		}
		if (history != null) {
			String[] value = history.split("//=", -1);
			if (value.length == 14) {
				Intent intent = new Intent(this, VinSrchResltActivity.class);
				intent.putExtra("UserID", value[0]);
				intent.putExtra("tvcode", value[1]);
				intent.putExtra("tvcproductiondate", value[2]);
				intent.putExtra("tvengine", value[3]);
				intent.putExtra("tvvin", value[4]);
				intent.putExtra("tve", value[5]);
				intent.putExtra("tv", value[6]);
				intent.putExtra("imgv", value[7]);
				intent.putExtra("path", value[8]);
				intent.putExtra("variantid", value[9]);
				intent.putExtra("svinno", value[10]);
				intent.putExtra("sengno", value[11]);
				intent.putExtra("sbom", value[12]);
				intent.putExtra("lngid", value[13]);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		finish();
	}

	void showRows(String xml) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (xml != null) {
			VinService service = new VinService();
			Document doc = service.parseXml(xml);
			NodeList nodes = doc == null ? null
					: doc.getElementsByTagName(isLastLevel ? "AssemblyInfo" : "AggregateInfo");
			for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", service.getElementText(element, "CategoryName"));
				map.put("thumb_url", service.getElementText(element, "Id"));
				if (isLastLevel) {
					map.put("Desc", "AssemblyInfo");
					map.put("FigNo", service.getElementText(element, "FigNo"));
				} else {
					map.put("Desc", "CategoryInfo");
				}
				list.add(map);
			}
		}
		if (list.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.vin_no_categories), Toast.LENGTH_SHORT).show();
			if (isLastLevel && aggregateId != null) {
				isLastLevel = false;
				aggregateId = null;
			}
			return;
		}
		rows = list;
		pathView.setText(isLastLevel && aggregateName != null ? keyPath + " >> " + aggregateName : keyPath);
		countView.setText("(" + rows.size() + ")");
		adapter = new SectionedListAdapter(this, android.R.id.title, rows);
		listView.setAdapter(adapter);
	}

	class CategoryTask extends AsyncTask<Void, Void, String> {
		final boolean assemblies = isLastLevel;

		@Override
		protected void onPreExecute() {
			OrderDialogs.showProgressDialog(VinSrchResltCategoryActivity.this,
					getResources().getString(R.string.loading_dwnld));
		}

		@Override
		protected String doInBackground(Void... params) {
			VinService service = new VinService();
			if (assemblies) {
				return service.searchAssembly(sbomId, vinNo, categoryId, aggregateId, languageId);
			}
			return service.fetchAggregate(categoryId, languageId);
		}

		@Override
		protected void onPostExecute(String xml) {
			OrderDialogs.dismissProgressDialog();
			showRows(xml);
		}
	}
}
