/*
 * Loads the parts ordered for an assembly and shows them in a list with a count. onCreate reads
 * the order, model, country, language and user ids from the intent and calls refreshBadge.
 * refreshBadge builds the request with initDrawer and posts request 57. The reply is parsed in a
 * runnable posted to handler into semicolon-joined lines that feed PartsServiceAdapter and the
 * count label. Replies with codes 43 to 45 are passed to OrderDialogs as stock or part detail
 * dialogs.
 */
package com.evridex.intellicataloge;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.JsonParser;
import unnamed.OrderDialogs;
import unnamed.ParamNode;
import unnamed.ParamStore;
import unnamed.PartsServiceAdapter;
import unnamed.ResponseListener;

public class AccidentalSelectedOrder extends BaseActivity implements ResponseListener {
	
	public static String groupIdKey= "aGroupID";
	String userId6;
	String lngId3;
	String orderId;
	String modelId;
	String countryId;
	NodeList nodes = null; 
	/**
	 * orderLines holds one semicolon-joined line per ordered part and is what the list adapter
	 * shows.
	 */
	final ArrayList<String> orderLines = new ArrayList<String>();	
	ListView listView;
	PartsServiceAdapter adapter;
	TextView countLabel;
	int count=0;
	Handler handler = new Handler();

	/**
	 * Initialising The Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_service_order, (ViewGroup) appBar);
		
		listView = (ListView)findViewById(R.id.lvOrders);
		listView.setFocusableInTouchMode(false);

		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			lngId3 = (String) extras.get("lngid"); 
		    userId6 = (String) extras.get("UserID"); 
			orderId = (String) extras.get("iid");
			modelId = (String) extras.get("vid");
			countryId = (String) extras.get("cid");
		}	
		// The response is handled in a runnable posted to handler, so it runs after onCreate
		// returns and countLabel has been assigned.
		refreshBadge();
		countLabel = (TextView)findViewById(R.id.tvCnt);
	}
	
	// building the request params
	private JSONObject initDrawer() {
		JSONObject obj = new JSONObject();
		try {

			// parseInt throws on a null or non-numeric extra. No object is then returned and
			// the request is not sent.
			obj.put("ID", Integer.parseInt(orderId));
			obj.put("ModelId", Integer.parseInt(modelId));
			// The numeric ids are sent as ints, while the country and user ids are first passed
			// through OrderDialogs.encryptSecret.
			obj.put("iCountryID", OrderDialogs.encryptSecret(countryId));
			obj.put("LngId", Integer.parseInt(lngId3));
			obj.put("UserID", OrderDialogs.encryptSecret(userId6));

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return obj;
	}
	
	// loading the ordered parts of the assembly
	public void refreshBadge() {
		// The lines are cleared first so that a repeated load does not add duplicate rows.
		orderLines.clear();
		if(OrderDialogs.isNetworkAvailable(AccidentalSelectedOrder.this)){
			final JSONObject params = initDrawer();
			// When the parameters cannot be built, a toast is shown and neither the progress
			// dialog nor the request is started.
			if(params == null){
				OrderDialogs.showToast(AccidentalSelectedOrder.this, "Order details are not available");
				return;
			}
			OrderDialogs.showProgressDialog(AccidentalSelectedOrder.this, "");
			ApiClient.post(ApiConfig.baseUrl+"AccidentalAssemblyOrder",
		                           params,
		                           this,
		                           57);
		}
		else{
			OrderDialogs.showNoInternetMessage(AccidentalSelectedOrder.this);
		}	
	}
	
	@Override
	public void onResponse(final ApiResponse response, final int requestCode) {
		handler.post(new Runnable() { @Override public void run() {
			OrderDialogs.dismissProgressDialog();
			if(response.hasError()){
				OrderDialogs.showToast(AccidentalSelectedOrder.this, response.getMessage());
			} 
			else if(requestCode==44){
				if(response.hasError()){
					Toast.makeText(AccidentalSelectedOrder.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					
					if(response.getData()!=null){
						final ArrayList<ParamStore> store = JsonParser.parseParamStores(response.getData());
						
						if(store.size()>0){
							OrderDialogs.showStockDetailsDialog(AccidentalSelectedOrder.this, store);
						}else{
							Toast.makeText(AccidentalSelectedOrder.this, "Part not found! ", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			else if(requestCode==45){
				if(response.getData()!=null){
					final ArrayList<ParamNode> node = JsonParser.parseParamNodes(response.getData()); 
					// Only the first parsed node is used. A null or empty result shows the
					// not-available toast.
					final ParamNode node1 = (node!=null && node.size()>0)?node.get(0):null;
					
					if(node1!=null){
						
						// "In Stock" must match exactly and "Limited Availability" matches in any
						// case. These, and the literal string "null", open the part detail; any
						// other code opens alternate parts.
						if(node1.code.equals("In Stock") || node1.code.equalsIgnoreCase("Limited Availability")){
							OrderDialogs.showPartDetail(node1, null,AccidentalSelectedOrder.this,0);
						}else if(node1.code.equals("null")){
							OrderDialogs.showPartDetail(node1, null,AccidentalSelectedOrder.this,0);
						}else{
							OrderDialogs.getAlternateParts(AccidentalSelectedOrder.this, node1);
							System.out.println();
						}
						
					}else{
						Toast.makeText(AccidentalSelectedOrder.this, "Part not availbale", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			else if(requestCode==43){
				if(response.getData()!=null){
					OrderDialogs.showPartDetail(null, JsonParser.parseParamStores(response.getData()), AccidentalSelectedOrder.this, 0);
				}
			}
			else if(requestCode == 57){
				if (response.getData() != null) {
					try {
						final JSONArray jsonArr = new JSONArray(response.getData());
							
						if(jsonArr.length()> 0)
						{
						    for( int i=0; i<jsonArr.length();i++){
						
								JSONObject jsonOrder = new JSONObject();
								jsonOrder = jsonArr.getJSONObject(i);

								String orderId=String.valueOf(jsonOrder.getInt("ID"));
							    String partNum = jsonOrder.getString("PartNo");
							    String orderDescription=jsonOrder.getString("Description");
							    String orderedQuantity = String.valueOf(jsonOrder.getInt("NQTY"));
							    String Price=String.valueOf(jsonOrder.getDouble("Price"));
							    String groupID = jsonOrder.getString("aGroupID");
							    String servicabl = jsonOrder.getString("Servicable");
							    Price=OrderDialogs.formatPrice(Price.trim());
							    if(orderedQuantity==null  || "0".equals(orderedQuantity))
							    {
							    	orderedQuantity="1";
							    }
							    
			        		    // The fields are joined as
			        		    // part;description;qty;0;price;group;servicable;id. For example,
			        		    // part P1 with quantity 0 and id 33 gives
			        		    // "P1;<desc>;1;0;<price>;<group>;<serv>;33".
			        		    final String orderLine = partNum + ";" + orderDescription + ";" + orderedQuantity +";0;"+ Price+";"+groupID+";"+servicabl+";"+orderId;
							    orderLines.add(orderLine);
								 
							}
								
							// The label and adapter are set only when the reply has records, so an
							// empty reply leaves the previous list in place.
							int cnt = orderLines.size();
							countLabel.setText("("+cnt+")");
							
							adapter = new PartsServiceAdapter(AccidentalSelectedOrder.this,orderLines);
							listView.setAdapter(adapter);
									
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						// Any parse error, including a missing field in one record, shows a toast.
						// In that case the adapter is not replaced.
						OrderDialogs.showToast(AccidentalSelectedOrder.this, "Unable to load the ordered parts");
					}
				}
			}
		} });
	}
	
}
