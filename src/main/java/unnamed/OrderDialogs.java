/*
 * Static helpers for the parts-ordering screens: dialogs, cart writes, request bodies, AES text
 * encryption and date and price formatting. Dialog methods fill a TransparentDialog layout or a
 * MessageDialog, and their click handlers cast the passed context or activity to a specific screen
 * class and call back into it, so each must be called from the screen type it casts to. Cart
 * writes go through DatabaseHelper, and addCartItem chooses tables by IntelliApp.callerActivity
 * and adds to any existing quantity. Requests are JSON bodies whose sensitive fields pass through
 * encryptSecret and are posted by ApiClient while the shared progress dialog in reqProgDlg is
 * showing. Static fields carry state between calls, such as the request fields stored by
 * addOrderIllustrationData and later reused by getAlternateParts.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.intellicataloge.AccOrderActivity;
import com.evridex.intellicataloge.AccessoryMenuActivity;
import com.evridex.intellicataloge.AccidentalCategoryActivity;
import com.evridex.intellicataloge.AcessoryHomeActivity;
import com.evridex.intellicataloge.BaseActivity;
import com.evridex.intellicataloge.CategoryActivity;
import com.evridex.intellicataloge.FavouriteActivity;
import com.evridex.intellicataloge.FeedBackActivity;
import com.evridex.intellicataloge.HomeActivity;
import com.evridex.intellicataloge.HotsPotActivity;
import com.evridex.intellicataloge.ImageEditingActivity;
import com.evridex.intellicataloge.IntelliApp;
import com.evridex.intellicataloge.LoginActivity;
import com.evridex.intellicataloge.ModalSearch;
import com.evridex.intellicataloge.OrderActivity;
import com.evridex.intellicataloge.PartListActivity;
import com.evridex.intellicataloge.PartSearchActivity;
import com.evridex.intellicataloge.R;
import com.evridex.intellicataloge.SettingActivity;
import com.evridex.intellicataloge.ShipAddressInfo;
import com.evridex.intellicataloge.SplashPageActivity;
import com.evridex.intellicataloge.UserProfile;
import com.evridex.intellicataloge.VinSrchActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Every member is static, so the fields below act as process-wide state shared by all screens that
 * call these helpers; a value left by one call is what the next call sees.
 */
public class OrderDialogs {
    /**
     * showPartListDialog takes a parameter with this same name, so inside that method the
     * argument, not this list, feeds the adapter.
     */
    public static ArrayList<HashMap<String, String>> partRows = new ArrayList<>();
    static String extraInfo;
    public static int pageNo = 1;
    public static ArrayList<HashMap<String,String>> shipRows=new ArrayList<HashMap<String, String>>();
    public static ArrayList<AlternatePart> alternateParts= new ArrayList();
    public static ArrayList<Object> items= new ArrayList();
    public static ArrayList<DealerInfo> shipAddresses=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> selectedRows;
    public static ArrayList<View> viewCache = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> recentSearches=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> pendingRows;
    public static ArrayList<PriceItem> categories= new ArrayList();
    public static ArrayList<KeyValue> accessories= new ArrayList();
    public static ArrayList<FilterOptions> orders= new ArrayList();
    public static ArrayList<CodedItem> cartLines= new ArrayList();
    public static ArrayList<NameItem> addresses= new ArrayList();
    public static ArrayList<TextItem> hotspots= new ArrayList();
    public static ArrayList<SearchItem> partSearchResults= new ArrayList();
    public static ArrayList<TextItem> hotspotCache= new ArrayList();
    public static ArrayList<NameItem> addressCache= new ArrayList();
    public static ArrayList<CodedItem> cartLineCache= new ArrayList();
    public static ArrayList<AddressRecord> previousAddresses= new ArrayList();
    public static ArrayList<SearchRecord> orderHistory = new ArrayList();
    public static ArrayList<VehicleSpecs> favourites = new ArrayList();
    public static ArrayList<ModelItem> models= new ArrayList();
    public static ArrayList<OrderItem> shipMethods = new ArrayList();
    public static ArrayList<OrderItem> shipMethodCache = new ArrayList();
    public static ArrayList<String> recentKeywords= new ArrayList();
    /**
     * Replaced each time showPartListDialog or showHotspotListDialog opens, so it refers to the
     * adapter of the most recently opened list dialog.
     */
    static SearchResultAdapter listAdapter = null;
    public static String gcmSenderId = "YOUR_GCM_SENDER_ID";
    public static ArrayList<ItemRecord> shipmentItems= new ArrayList();
    static String itemId;
    /**
     * Part shown by the latest showPartDetail call; addSelectedCartItem reads its name, label,
     * count, ratio and code when the accId 2 path of addCartItem runs.
     */
    static ParamNode selectedPart;
    /**
     * Part passed to getAlternateParts, kept so that showPartDetail can fall back to it when
     * called with a null part.
     */
    static ParamNode pendingPart;
    /**
     * Set by getAlternateNode and read by showStockDetailsDialog for its title, so the stock
     * dialog shows the number of the last part whose alternates were requested.
     */
    static String partNo;
    /**
     * Single shared progress dialog; showProgressDialog overwrites it and dismissProgressDialog
     * dismisses whatever it currently refers to.
     */
    static  Dialog reqProgDlg;
    /**
     * Quantity counter for showQuantityDialog, reset to 1 on each open and changed by its plus,
     * minus and text-watcher handlers.
     */
    static int quantity = 1;
    /**
     * These request fields are written together by addOrderIllustrationData and read again by
     * getAlternateParts; groupId is also read by showPartDetail to choose its layout.
     */
    static int categoryId;
    static String languageId;
    static String userType;
    static String requestType;
    static String qty;
    static String groupId;
    /**
     * Running line total and unit price for showQuantityDialog; both are reset on open and total
     * is recomputed as quantity times unitPrice after every change.
     */
    static double total;
    static double unitPrice;
    /**
     * Quantity counter for showPartDetail, kept between the plus, minus and text-watcher handlers;
     * the add button resets it to 0 after use.
     */
    static int selectedQuantity = 1;
    static String partId;

        /**
         * Last computed line amount in showPartDetail, quantity times the part's ratio.
         */
        static double amount;

    /**
     * Parses date in the pattern dd-MMM-yyyy (two-digit day, abbreviated month name in the default
     * locale, four-digit year) and compares it with currentDate. The result follows
     * Date.compareTo: negative when the parsed date is earlier, zero when equal, positive when
     * later. The parsed value is at midnight, so a currentDate later that same day compares as
     * later.
     */
    public static int compareDate(String date, Date currentDate) {
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        Date startDate = null;
        try {
            startDate = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate.compareTo(currentDate);
    }
    /**
     * Turns a timestamp into a short relative phrase. It returns null for a time in the future or
     * not above zero. Worked cases: a difference of 45 minutes gives "45 minutes ago", 70 minutes
     * gives "an hour ago", 125 minutes gives 7,500,000 / 3,600,000 = 2, so "2 hours ago", and 30
     * hours gives "yesterday".
     */
    public static String timeAgo(long time) {
        // Values below 10^12 are taken as seconds, so 1,500,000,000 becomes 1,500,000,000,000 ms;
        // a value already in milliseconds for any recent time is above this bound and is left
        // alone.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = new Date().getTime();
        // The future check runs after the seconds conversion, so a converted value is also
        // rejected if it lands after now.
        if (time > now || time <= 0) {
            return null;
        }

        // Integer division truncates, so 119 seconds falls in the under-two-minutes branch and 59
        // full minutes plus 59 seconds still reports as under 50 minutes only while below
        // 3,000,000 ms.
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            // From 48 hours on, whole days are reported, so 71 hours gives 255,600,000 /
            // 86,400,000 = 2, "2 days ago".
            return diff / DAY_MILLIS + " days ago";
        }
    }
    /**
     * Formats a numeric string with exactly two decimals, for example "12.5" becomes "12.50" and "
     * 3 " becomes "3.00". The value passes through a Float, and a non-numeric string throws
     * NumberFormatException from parseFloat.
     */
    public static String formatPrice(String price)
    {
        // creates a new instance of decimal format
        DecimalFormat format = new DecimalFormat("0.00");
        Float fPrice=Float.parseFloat(price.trim());
        format.setMaximumFractionDigits(2);
        String format1 = format.format(fPrice);
        return format1;

    }

    /**
     * Settings shared by both encrypt and both decrypt methods: UTF-8 text, AES in CBC mode with
     * PKCS5 padding.
     */
    private static String charsetName = "UTF-8";
    private static String cipherTransformation = "AES/CBC/PKCS5Padding";
    private static String aesEncryptionAlgorithm = "AES";

    /**
     * Encrypts text with AES/CBC and returns Base64; the key string is cut or padded to 16 bytes
     * by getKeyBytes. Base64.DEFAULT inserts line breaks every 76 characters and ends with a
     * newline, so the receiver must accept that form; decrypt uses the same flag to read it back.
     */
    public static String encrypt(String plainText, String key)throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] plainTextbytes = plainText.getBytes(charsetName);
        // The same 16 derived bytes serve as both the AES key and the CBC initialisation vector,
        // so decrypt must derive both the same way to reverse this output.
        byte[] keyBytes = getKeyBytes(key);
        return Base64.encodeToString(encrypt(plainTextbytes,keyBytes, keyBytes), Base64.DEFAULT);
    }
    /**
     * Builds a 16-byte AES-128 key from the UTF-8 bytes of key. A shorter key is padded with zero
     * bytes and a longer one is cut, so "abc" gives 3 key bytes followed by 13 zeros and any two
     * keys that share their first 16 bytes produce the same result.
     */
    private static byte[] getKeyBytes(String key) throws UnsupportedEncodingException{
        byte[] keyBytes= new byte[16];
        byte[] parameterKeyBytes= key.getBytes(charsetName);
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
    }
    /**
     * Runs one AES/CBC/PKCS5Padding encryption of the whole input; padding always adds 1 to 16
     * bytes, so 20 input bytes give 32 output bytes.
     */
    public static byte[] encrypt(byte[] plainTextBytes, byte[] key, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec keySpec = new SecretKeySpec(key, aesEncryptionAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec );
        return cipher.doFinal(plainTextBytes);

    }

    /**
     * Builds a Date for the given day, zero-based month and year, at midnight. Calendar months
     * start at 0, so day 5 with month 0 means the fifth of January. Formatting to dd-MMM-yyyy and
     * parsing back drops the time of day that Calendar.getInstance() carried over from now.
     */
    public static Date makeDate(int date, int month, int year){
        Calendar calendar  = Calendar.getInstance();
        calendar.set(year,month,date);
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        String  date_str = formatter.format(calendar.getTime());
        Date   dateFormat = null;
        try {
            dateFormat = formatter.parse(date_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat;
    }
    /**
     * Builds the add-to-cart request body. PID, Qty, cid and usertype go through encryptSecret,
     * while rType and ID are sent as given. MId and decAId are always sent as empty strings.
     */
    private static JSONObject getRequestJsonForAddToCart(String rType, String PID, String ID, String Qty, int cid, String lngid,String userType,String MId) {
        JSONObject json = new JSONObject();
        try{
            json.put("rType",rType);
            json.put("PID",encryptSecret(PID));
            json.put("ID",ID);
            json.put("Qty",encryptSecret(Qty)) ;
            json.put("cid",encryptSecret(String.valueOf(cid)));
            // lngid must be a decimal integer string; otherwise parseInt throws, the catch below
            // logs it, and the returned object holds only the fields put before this line.
            json.put("lngid",Integer.parseInt(lngid));
            json.put("usertype",encryptSecret(userType));
            json.put("MId","");
            json.put("decAId","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Same body as the add-to-cart request plus a plain GroupId field, sent with the same
     * encryption rules and the same stop-on-error behaviour for a non-numeric lngid.
     */
    private static JSONObject getRequestJsonForAlterParts(String rType, String PID, String ID, String Qty, int cid, String lngid,String userType,String groupId) {
        JSONObject json = new JSONObject();
        try{
            json.put("rType",rType);
            json.put("PID",encryptSecret(PID));
            json.put("ID",ID);
            json.put("Qty",encryptSecret(Qty)) ;
            json.put("GroupId",groupId);
            json.put("cid",encryptSecret(String.valueOf(cid)));
            json.put("lngid",Integer.parseInt(lngid));
            json.put("usertype",encryptSecret(userType));
            json.put("MId","");
            json.put("decAId","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Shows a non-cancellable transparent progress dialog with the given text. Each call replaces
     * reqProgDlg, so dismissProgressDialog reaches only the most recently shown one; every show
     * should be paired with one dismiss.
     */
    public static void  showProgressDialog(Context context,String text) {
        reqProgDlg = new TransparentDialog(context, R.style.Theme_Transparent);
        reqProgDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reqProgDlg.setCancelable(false);
        reqProgDlg.setContentView(R.layout.dialog_progress);
        TextView textView=(TextView)reqProgDlg.findViewById(R.id.progress_text);
        textView.setText(text);
        reqProgDlg.show();
    }
    /**
     * Does nothing when no progress dialog has been created yet.
     */
    public static void  dismissProgressDialog() {
        if (reqProgDlg != null) {
            reqProgDlg.dismiss();
        }
    }
    /**
     * Shows the image-source dialog layout with its two action buttons bound to the openGallery
     * and openCamera methods of a FeedBackActivity, so context must be a FeedBackActivity or the
     * click handler fails with a ClassCastException.
     */
    public static void askForValueOfAdjustment(final Activity activityvalueType, Context context, int exculeZero) {
        Dialog dialog = new TransparentDialog(activityvalueType, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_source);
        Button addcount = (Button) dialog.findViewById(R.id.gallery_button);
        Button deductcount = (Button) dialog.findViewById(R.id.camera_button);
        Button close = (Button) dialog.findViewById(R.id.close_button);
        // 11 shows both buttons, 10 only the camera one, 1 only the gallery one; any other value
        // leaves the visibility set in the layout.
        if(exculeZero==11) {
            deductcount.setVisibility(View.VISIBLE);
            addcount.setVisibility(View.VISIBLE);
        }
        else if(exculeZero==10){
            deductcount.setVisibility(View.VISIBLE);
            addcount.setVisibility(View.GONE);
        }
        else if(exculeZero==1){
            deductcount.setVisibility(View.GONE);
            addcount.setVisibility(View.VISIBLE);
        }

        addcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ( (FeedBackActivity)context).openGallery();
                dialog.dismiss();
            }
        });
        // The dialog is shown before all listeners are set; this works because clicks can only
        // arrive after this method returns and all listeners are in place.
        dialog.show();

        deductcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ( (FeedBackActivity)context).openCamera();
                dialog.dismiss();
            }
        });

        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Lets the user choose gallery or camera, using the same option codes as
     * askForValueOfAdjustment: 11 both, 10 camera only, 1 gallery only. The choice is forwarded to
     * the hosting screen and the dialog then closes.
     */
    public static void askForImageSource(final Activity activity, Context context, int option) {
        Dialog dialog = new TransparentDialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_source);
        Button galleryButton = (Button) dialog.findViewById(R.id.gallery_button);
        Button cameraButton = (Button) dialog.findViewById(R.id.camera_button);
        Button close = (Button) dialog.findViewById(R.id.close_button);
        if(option==11) {
            cameraButton.setVisibility(View.VISIBLE);
            galleryButton.setVisibility(View.VISIBLE);
        }
        else if(option==10){
            cameraButton.setVisibility(View.VISIBLE);
            galleryButton.setVisibility(View.GONE);
        }
        else if(option==1){
            cameraButton.setVisibility(View.GONE);
            galleryButton.setVisibility(View.VISIBLE);
        }

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A UserProfile context handles the choice itself; any other context is cast to
                // ImageEditingActivity, so callers must be one of these two types.
                if (context instanceof UserProfile)
                    ((UserProfile) context).openGallery();
                else
                    ((ImageEditingActivity) context).openGallery();
                dialog.dismiss();
            }
        });
        dialog.show();

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof UserProfile)
                    ((UserProfile) context).openCamera();
                else
                    ((ImageEditingActivity) context).openCamera();
                dialog.dismiss();
            }
        });

        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Requests the alternate parts list using the request fields left by the last
     * addOrderIllustrationData call, so that method must run first in the same process. The part
     * is kept in pendingPart for a later showPartDetail call with a null part. The activity must
     * implement ResponseListener, and 43 is passed as the final argument; other posts here pass
     * 44, 45 and 70.
     */
    public static void getAlternateParts(Activity activity , ParamNode part ){
        pendingPart=part;
        OrderDialogs.showProgressDialog(activity,"");
        JSONObject requestJson=getRequestJsonForAlterParts(requestType, partId,itemId,qty, categoryId, languageId,userType,groupId);
        ApiClient.post(ApiConfig.baseUrl + "AlternatePartList", requestJson, (ResponseListener)activity,43);

    }

    /**
     * Shows a non-cancellable warning whose only button sends the user to LoginActivity and
     * finishes the current screen.
     */
    public static void showLoginInfo(final Activity activity, String str) {
        MessageDialog messageDlg = new MessageDialog(activity, 3);
        messageDlg.setTitle("Warning");
        messageDlg.setMessage(str);
        messageDlg.setPositiveText("Ok");
        messageDlg.setCancelable(false);
        messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();
                Intent intent = new Intent(activity, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK starts login as the only screen in a fresh task, and
                // NO_HISTORY keeps login from staying on the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        }).show();
    }
    /**
     * Shows a non-cancellable alert whose button finishes the current screen and restarts
     * SplashPageActivity with an EXIT flag.
     */
    public static void showAlertForLoginFalied(final Activity activity, String str,String episodeId,String roleCode) {
        MessageDialog messageDlg = new MessageDialog(activity, 3);
        messageDlg.setTitle("Alert");
        messageDlg.setMessage(str);
        messageDlg.setPositiveText("Ok");
        messageDlg.setCancelable(false);
        messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();
                activity.finish();
                Intent intent = new Intent(activity, SplashPageActivity.class);
                // CLEAR_TOP removes screens above an existing splash instance,
                // EXCLUDE_FROM_RECENTS keeps this launch out of the recents list, and the EXIT
                // extra set to true is passed for the splash screen to read.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("EXIT",true);
                activity.startActivity(intent);
            }
        }).show();
    }
    /**
     * Plain one-button message with caller-chosen title, text, button label and message type; it
     * can be cancelled and the button only dismisses it.
     */
    public static void showNormalDialog(final Activity activity, String title,String description,String okText,int iMessageType) {
        MessageDialog alertDialog = new MessageDialog(activity, iMessageType);
        alertDialog.setTitle(title);
        alertDialog.setMessage(description);
        alertDialog.setPositiveText(okText);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();


            }
        }).show();
    }
    /**
     * Two-button confirmation for SettingActivity: Cancel calls refreshBadge, the positive button
     * calls updateNotifications(0). The activity must be a SettingActivity for either button to
     * work.
     */
    public static void showSettingConfirmDialog(final Activity activity, String title, String description, String okText, int iMessageType) {
        MessageDialog messageDlg = new MessageDialog(activity, iMessageType);
        messageDlg.setTitle(title);
        messageDlg.setMessage(description);
        messageDlg.setPositiveText(okText);
        messageDlg.setNegativeText("Cancel");
        messageDlg.setCancelable(true);
        messageDlg.setNegativeListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();
                ((SettingActivity) activity).refreshBadge();
            }
        });
        messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();
                ((SettingActivity) activity).updateNotifications(0);
            }
        }).show();
    }
    /**
     * Blocks use on a rooted device: the dialog cannot be cancelled and its only button finishes
     * the activity.
     */
    public static void showRootDetectedAlert(final Activity activity) {
        MessageDialog messageDlg = new MessageDialog(activity, 3);
        messageDlg.setTitle("Root Detection");
        messageDlg.setMessage("This device is rooted. This App is not supported on rooted device");
        messageDlg.setPositiveText("Close");
        messageDlg.setCancelable(false);
        messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();
                activity.finish();
            }
        }).show();
    }
    /**
     * Cancelable alert with an OK button that just dismisses it; message type 0.
     */
    public static void showAlert(Activity activity, String str) {
        MessageDialog messageDlg = new MessageDialog(activity, 0);
        messageDlg.setTitle("Alert");
        messageDlg.setMessage(str);
        messageDlg.setPositiveText("OK");
        messageDlg.setCancelable(true);
        messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();
            }
        }).show();
    }
    /**
     * Like showAlert but with message type 4 and a Close button that also finishes the activity.
     */
    public static void showAlertAndFinish(final Activity activity, String str) {
        MessageDialog messageDlg = new MessageDialog(activity, 4);
        messageDlg.setTitle("Alert");
        messageDlg.setMessage(str);
        messageDlg.setPositiveText("Close");
        messageDlg.setCancelable(true);
        messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();
                activity.finish();
            }
        }).show();
    }
    /**
     * Stores every request parameter in the static fields before posting, so a later
     * getAlternateParts call reuses the same part, item, quantity, category, language, user type
     * and group. A progress dialog is shown here and is expected to be dismissed when the response
     * arrives.
     */
    public static void addOrderIllustrationData(Activity  activityim, String iRequestTypeim, String sPartIDim, String iIDim, String sQuantityim, int sCatIDim, String lngIDim, String userTypeim, String groupIdim) {
        groupId=groupIdim;
        requestType=iRequestTypeim;
        partId=sPartIDim;
        itemId=iIDim;
        qty=sQuantityim;
        categoryId=sCatIDim;
        languageId=lngIDim;
        userType=userTypeim;
        showProgressDialog( (Context)activityim, "");
        JSONObject requestJson=getRequestJsonForAddToCart(requestType, partId,itemId,qty, categoryId, languageId,userType,groupId);
        // The activity must implement ResponseListener; 45 is passed as the final argument to the
        // post call.
        ApiClient.post(ApiConfig.baseUrl+ "AddOrderIllustrationData", requestJson, (ResponseListener)activityim,45);
    }
    /**
     * With items in the cart, offers Checkout and Cancel; Checkout calls validateUser on an
     * OrderActivity or AccOrderActivity, and for any other activity type it only dismisses. With
     * an empty cart, shows a single Ok button. The title is str and the message is
     * dateExpiryStatus.
     */
    public static void showAlertForOrder(final Activity activity, String str,String dateExpiryStatus,ArrayList<PartItem> cartItems) {
        MessageDialog messageDlg = new MessageDialog(activity, 0);
        messageDlg.setTitle(str);
        messageDlg.setMessage(dateExpiryStatus);
        messageDlg.setCancelable(true);
        if(cartItems.size()>0) {
            messageDlg.setPositiveText("Checkout");
            messageDlg.setNegativeText("Cancel");
            messageDlg.setNegativeListener(new MessageDialog.DialogClickListener() {
                @Override
                public void onClick(MessageDialog dialog) {
                    dialog.dismissAnimated();

                }
            });
            messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
                @Override
                public void onClick(MessageDialog dialog) {
                    dialog.dismissAnimated();
                    if (activity instanceof OrderActivity){
                        ((OrderActivity) activity).validateUser();
                    }
                    else if (activity instanceof AccOrderActivity){
                        ((AccOrderActivity) activity).validateUser();
                    }
                }
            }).show();
        }
        else {
            messageDlg.setPositiveText("Ok");
            messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
                @Override
                public void onClick(MessageDialog dialog) {
                    dialog.dismissAnimated();

                }
            }).show();
        }
    }

        /**
         * Encrypts with the key returned by AppPreferences.getUselessData via the string encrypt
         * method. Every exception is caught, and the method then returns an empty string, so
         * request fields built with it are empty instead of failing when encryption cannot run.
         */
        public static String encryptSecret(String unencryptedString)  {
        AppPreferences appPreferences = new AppPreferences(IntelliApp.appContext);
        try {
            return encrypt(unencryptedString,appPreferences.getUselessData());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e){

        }
        return "";
    }

    /**
     * Offers an app upgrade in a dialog that cannot be cancelled. The positive button opens the
     * app's store listing through ACTION_VIEW without finishing the activity. The negative
     * listener continues normal start-up on SplashPageActivity and records a postpone date.
     */
    public static void showUpgradeAlert(final Activity activity, String str,boolean mandatory) {
        final AppPreferences appPreferences =new  AppPreferences(activity);
        Calendar cal = Calendar.getInstance();
        // The postpone date is two days from now, formatted as dd-MMM-yyyy and kept in the static
        // expiryDate so the listener can read it later.
        cal.add(Calendar.DATE, 2);
        Date date=cal.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            expiryDate = simpleDateFormat.format(date);
        }
        catch (Exception ee){

        }

        MessageDialog messageDlg = new MessageDialog(activity, 4);
        messageDlg.setTitle("Upgrade Application");
        messageDlg.setMessage(str);
        messageDlg.setPositiveText("Upgrade");
        messageDlg.setIcon(activity.getResources().getDrawable(R.drawable.ic_upgrade));
        messageDlg.setCancelable(false);
        messageDlg.setNegativeListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();
                ((SplashPageActivity) activity).checkSessionAndNavigate();
                // Stored after navigation has started; the saved value is the date computed when
                // this dialog opened, not when the button is pressed.
                appPreferences.setAppUpgradeTime(expiryDate);
            }
        });
        messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evridex.intellicataloge"));
                activity.startActivity(intent);
            }
        }).show();
    }
    /**
     * Holds the postpone date that showUpgradeAlert computes, read by its negative button
     * listener.
     */
    static String expiryDate=null;
    /**
     * Lists stock rows for the part number last stored by getAlternateNode; tapping outside or
     * back closes it.
     */
    public static void showStockDetailsDialog(Activity activity,ArrayList<ParamStore> mStock) {
        Dialog dialog = new TransparentDialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_stock_list);
        TextView titleText = (TextView) dialog.findViewById(R.id.stock_title);
        ListView stockDetails = (ListView) dialog.findViewById(R.id.stock_list);
        titleText.setText("Part Number : " + OrderDialogs.partNo);
        stockDetails.setAdapter(new StockListAdapter(activity, mStock));
        dialog.show();
    }


    /**
     * Shows the user's own address on top and a list of dealer addresses below. Tapping a dealer
     * stores its address in IntelliApp.selectedAddress and lastAddress with addressSelected set to
     * true; tapping the own address sets addressSelected to false. Both then request shipping
     * methods with the ShipAddressInfo body, so activity must be a ShipAddressInfo.
     */
    public static void showShipAddresses(final Activity activity, final ArrayList<DealerInfo> dealers, String code, String name, String address1, String address2) {
        final Dialog dialog = new TransparentDialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ship_addresses);
        LinearLayout top = (LinearLayout) dialog.findViewById(R.id.own_address_layout);
        Button closeButton = (Button) dialog.findViewById(R.id.close_button);
        LinearLayout headerLayout = (LinearLayout) dialog.findViewById(R.id.address_header_layout);
        TextView emptyTextView = (TextView)dialog.findViewById(R.id.address_empty_text);
        TextView dealerCodeView = (TextView)dialog.findViewById(R.id.own_code_text);
        TextView address1view = (TextView)dialog.findViewById(R.id.own_address1_text);
        final TextView nameView = (TextView)dialog.findViewById(R.id.own_name_text);
        final TextView countText = (TextView)dialog.findViewById(R.id.address_count_text);
        TextView address2view = (TextView)dialog.findViewById(R.id.own_address2_text);
        dialog.setCancelable(false);
        dealerCodeView.setText(code);
        nameView.setText(name);
        address1view.setText(address1);
        address2view.setText(address2);
        ListView listView = (ListView) dialog.findViewById(R.id.address_list);
        // No empty view is attached to the list; the empty case is handled by hand in the else
        // branch below.
        listView.setEmptyView(null);
        if (dealers.size() > 0) {
            // Count shown in parentheses, for example three dealers give "(3)".
            countText.setText("(" + dealers.size() + ")");
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    IntelliApp.selectedAddress = dealers.get(position).address;
                    IntelliApp.addressSelected = true;
                    IntelliApp.lastAddress=IntelliApp.selectedAddress;
                    dialog.cancel();
                    OrderDialogs.showProgressDialog((Context)activity,"");
                    JSONObject urlJsonObj = ShipAddressInfo.buildUserJson();
                    // The progress dialog shown just before is expected to be dismissed in the
                    // response handler; 70 is passed as the final argument.
                    ApiClient.post(ApiConfig.baseUrl + "getShipMethod", urlJsonObj, (ShipAddressInfo)activity, 70);
                }

            });
            listView.setAdapter(new NumberedRowAdapter(activity, dealers));
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without choosing clears the selection flag, so the dealer choice from an
                // earlier open is not kept as selected.
                IntelliApp.addressSelected=false;
                dialog.cancel();
            }
        });
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntelliApp.addressSelected=false;
                dialog.cancel();
                OrderDialogs.showProgressDialog((Context)activity,"");
                JSONObject urlJsonObj = ShipAddressInfo.buildUserJson();
                ApiClient.post(ApiConfig.baseUrl+ "getShipMethod", urlJsonObj, (ShipAddressInfo)activity, 70);

            }
        });
        dialog.show();
    }
    /**
     * Shows the no-connection message with an icon; it cannot be cancelled and only its Close
     * button dismisses it.
     */
    public static void  showNoInternetMessage(Context context) {
        MessageDialog messageDlg = new MessageDialog(context, 4);
        messageDlg.setTitle("No Internet Connection");
        messageDlg.setMessage("There is a problem with your Internet Connection. Please Reconnect and try again later.");
        messageDlg.setPositiveText("Close");
        messageDlg.setIcon(context.getResources().getDrawable(R.drawable.ic_no_internet));
        messageDlg.setCancelable(false);
        messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog alertDialog1) {
                alertDialog1.dismissAnimated();
            }
        });
        // The dialog was just created and never shown, so this check is always true here and the
        // dialog is always shown.
        if(!messageDlg.isShowing()) {
            messageDlg.show();
        }
    }
    /**
     * Shows items of one shipment with a count label. The progress dialog is shown and dismissed
     * within this same call, before the list dialog appears. Only a count above 1 takes the
     * plural, so 2 gives "2 items" and both 1 and 0 give the singular.
     */
    public static void showShipmentItems(Context context,int count,ArrayList<ItemRecord> itemSummaryList,String shipmentNo) {
        Dialog dialog = new TransparentDialog(context, R.style.Theme_Transparent);
        OrderDialogs.showProgressDialog(context,"Loading...");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_shipment_items);
        TextView itemShipmentNoTxt=(TextView) dialog.findViewById(R.id.shipment_title_text);
        TextView itemCountTxt=(TextView) dialog.findViewById(R.id.shipment_count_text);
        itemShipmentNoTxt.setText("Shipment No : "+shipmentNo.trim());
        if(count>1) {
            itemCountTxt.setText(count + " items");
        }
        else {
            itemCountTxt.setText(count + " item");
        }
        ListView itemSummaryListView = (ListView) dialog.findViewById(R.id.shipment_list);
        itemSummaryListView.setAdapter(new SimpleItemAdapter(context,itemSummaryList));
        OrderDialogs.dismissProgressDialog();
        dialog.show();
    }
    /**
     * Shows only the shipment rows for one part number. The title shows the trimmed part number,
     * while the filter below compares the untrimmed value.
     */
    public static void showPartShipmentItems(Context context, int count, ArrayList<ItemRecord> itemSummaryList, String partNumber) {
        Dialog dialog = new TransparentDialog(context, R.style.Theme_Transparent);
        OrderDialogs.showProgressDialog(context,"Loading...");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_part_shipment_items);
        TextView partNumberTxt=(TextView) dialog.findViewById(R.id.shipment_title_text);
        TextView itemCountTxt=(TextView) dialog.findViewById(R.id.part_shipment_count_text);
        partNumberTxt.setText("Part Number : "+partNumber.trim());
        if(count>1) {
            itemCountTxt.setText(count + " items");
        }
        else {
            itemCountTxt.setText(count + " item");
        }
        // only the rows that belong to the given part number
        ArrayList<ItemRecord> partItems = new ArrayList<>();
        for (int index = 0; index < itemSummaryList.size(); index++) {
            // Case-insensitive match of each record's name against the part number, so "ab12" and
            // "AB12" both match.
            if (itemSummaryList.get(index).name.equalsIgnoreCase(partNumber)) {
                partItems.add(itemSummaryList.get(index));
            }
        }
        ListView itemSummaryListView = (ListView) dialog.findViewById(R.id.part_shipment_list);
        itemSummaryListView.setAdapter(new ItemSummaryAdapter(context, partItems));
        OrderDialogs.dismissProgressDialog();
        dialog.show();
    }
    /**
     * Reads the stored license date and, if present and not empty, shows the blocking expiry alert
     * once the current day is past the license day. An empty or missing license date skips the
     * check.
     */
    public static void checkLicenseValidation(Context context, Activity activity) {
        AppPreferences appPreferences = new AppPreferences(activity);
        String licenseDate=appPreferences.getLicenseDate();
        if(licenseDate!=null&&!licenseDate.equalsIgnoreCase("")){
            // Parses values like month/day/year hours:minutes:seconds followed by AM or PM, with
            // US month and marker names.
            SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.US);
            Date date1 = null;
            try {
                date1 = formatter1.parse(licenseDate);
            } catch (android.net.ParseException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Both dates are cut to midnight, so only the calendar day counts: the license stays
            // valid for the whole of its last day and is expired from the next day on.
            Date httpDate=truncateTimeFromDate(date1);
            Date currentDate=truncateTimeFromDate(new Date());
            long currentTimestamp=currentDate.getTime();
            long httpTimestamp=httpDate.getTime();
            if(currentTimestamp>httpTimestamp){
                showLicenseExpiredInfo(context,activity,"License Period Has Been Expired, Please Contact System Administrator!");
            }

        }
    }
    /**
     * Returns true only when today, cut to midnight, is later than date cut to midnight; a date
     * equal to today gives false.
     */
    public static boolean isExpired(Date date){
        Date httpDate=truncateTimeFromDate(date);
        Date currentDate=truncateTimeFromDate(new Date());
        long currentTimestamp=currentDate.getTime();
        long httpTimestamp=httpDate.getTime();
        if(currentTimestamp>httpTimestamp){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Shows a non-cancellable alert whose Close button relaunches the current activity class with
     * NO_HISTORY, CLEAR_TOP and EXCLUDE_FROM_RECENTS, finishes the current instance and moves the
     * task to the background.
     */
    public static void showLicenseExpiredInfo(Context context, final Activity activity, String str) {
        MessageDialog messageDlg = new MessageDialog(activity, 3);
        messageDlg.setTitle("Alert");
        messageDlg.setMessage(str);
        messageDlg.setPositiveText("Close");
        messageDlg.setCancelable(false);
        messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();
                if(!activity.equals("SplashPageActivity")) {
                    Intent i = new Intent(activity, activity.getClass());
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    activity.startActivity(i);
                    activity.finish();
                    activity.moveTaskToBack(true);
                }
            }
        }).show();
    }

    /**
     * Non-cancellable alert whose Close button finishes the activity and moves its task to the
     * background.
     */
    public static void showCloseAppAlert(Context context, final Activity activity, String str) {
        MessageDialog messageDlg = new MessageDialog(activity, 3);
        messageDlg.setTitle("Alert");
        messageDlg.setMessage(str);
        messageDlg.setPositiveText("Close");
        messageDlg.setCancelable(false);
        messageDlg.setPositiveListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onClick(MessageDialog dialog) {
                dialog.dismissAnimated();
                activity.finish();
                activity.moveTaskToBack(true);
            }
        }).show();
    }


    /**
     * Short toast shown for any text, including an empty one.
     */
    public static void showToast(Context context,String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * Long toast; an empty string shows nothing, while a null string throws from equals.
     */
    public static void showLongToast(Context context, String str) {
        if (!str.equals("")) {
            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Writes the part held in selectedPart to the database through addRecord, stored under the
     * given part number. A stored count of 0 is written as 1, any other count as is.
     */
    public static void addSelectedCartItem(Context context,String partNumber,String defaultDesc){
        DatabaseHelper db = new DatabaseHelper(context,null, null, 1);
        int count = selectedPart.count == 0 ? 1 : selectedPart.count;
        db.addRecord(selectedPart.name,selectedPart.label, String.valueOf(count),String.valueOf(selectedPart.ratio), partNumber,selectedPart.code);

    }
    /**
     * Adds a part to the cart or raises its quantity. The quantity string may be decimal and is
     * cut to an int, so "2.7" becomes 2. IntelliApp.callerActivity picks the path: empty or
     * "OrderActivity" uses the order tables, "AccOrderActivity" uses the accessory tables, and any
     * other value writes nothing. The context must be of the screen type cast to on the path
     * taken.
     */
    public static void addCartItem(Context context,String partNumber,String description,String quantity,String price,int accId,String defaultDesc,String addedBy){
        //checking if the item is added to the cart or not
        DatabaseHelper db = new DatabaseHelper(context,null, null, 1);
        Double dQuantity = Double.parseDouble(quantity);
        Integer intQuantity = dQuantity.intValue();
        if(IntelliApp.callerActivity.equals("")||IntelliApp.callerActivity.equals("OrderActivity")){
            int  checkId = db.getCount();
            //to add intellinet part by the same part number...........
            ArrayList<PartItem> cartItemList;
            // For accId 2 a fixed suffix is appended to the trimmed part number, so these entries
            // are kept apart from the plain part, and selectedPart is also written through
            // addSelectedCartItem.
            if(accId==2){
                partNumber=partNumber.trim()+"Intellinet";
                cartItemList = db.getItems(checkId,partNumber);
                addSelectedCartItem(context,partNumber,defaultDesc);
            }
            else {
                cartItemList = db.getItems(checkId,partNumber);
            }
            // When a row exists its quantity is added to the new one, for example 2 in the cart
            // plus 3 requested gives 5, which then replaces the stored quantity.
            int existCount = cartItemList.size();
            if(existCount>0){
                int count = cartItemList.get(0).getQuantity();
                intQuantity=intQuantity+count;
            }

            PartItem partItem=new PartItem(partNumber.trim(), description, intQuantity, price,defaultDesc,checkId,addedBy);
            if(existCount==0) {
                db.addOrderItem(partItem);
                Toast.makeText(context, "Part Successfully Added To Cart ", Toast.LENGTH_SHORT).show();
            }
            else {
                db.updateOrderCount(partNumber, intQuantity, checkId);
                Toast.makeText(context,"Quantity Updated Successfully", Toast.LENGTH_SHORT).show();
            }
            ((BaseActivity) context).updateCartBadge(true);
            if(IntelliApp.callerActivity.equals("OrderActivity")) {
                try {
                    ((OrderActivity) context).setOrderItems(db.getItemsByUser(checkId));
                }
                catch(Exception e){

                }
            }
        }
        else if(IntelliApp.callerActivity.equals("AccOrderActivity")) {
            // The accessory path keys rows by getMaxValue instead of getCount, and after the write
            // it refreshes both the badge and the displayed list, so the context must be both an
            // AccessoryMenuActivity and an AccOrderActivity.
            int  checkId = db.getMaxValue();
            ArrayList<PartItem> cartItemList =db.getItemsByCategory(checkId,partNumber);
            int existCount = cartItemList.size();
            if(existCount>0){
                int count = cartItemList.get(0).getQuantity();
                intQuantity=intQuantity+count;
            }
            PartItem partItem=new PartItem(partNumber.trim(), description, intQuantity, price,defaultDesc,checkId,addedBy);
            if(existCount==0) {
                db.addPart(partItem);
                Toast.makeText(context, "Part Successfully Added To Cart ", Toast.LENGTH_SHORT).show();
            }
            else {

                db.updateCount(partNumber, intQuantity, checkId);
                Toast.makeText(context,"Quantity Updated Successfully", Toast.LENGTH_SHORT).show();
            }
            ((AccessoryMenuActivity) context).refreshOrderBadge(true);
            ((AccOrderActivity) context).displayItems(db.getItemsByIdOnly(checkId));
        }
        // Reset after every call, including one that wrote nothing, so callers must set
        // callerActivity again before each call that needs a non-default path.
        IntelliApp.callerActivity="";
    }
    /**
     * Opens the accessory quantity picker. Plus, minus and typing keep quantity and the total in
     * step, and the add button merges with any existing accessory row and writes it. The rights
     * string must have at least seven '#'-separated fields: field 4 equal to "1" shows the add
     * button and field 6 equal to "1" shows prices.
     */
    public static void  showQuantityDialog(final Context context, String partNumber, final String description, final String price, final String orderCount,String accId){
        String menuString=new AppPreferences(context).getRightsModule();
        String[] menus=menuString.split("#");

        // unitPrice and total are reset before building the dialog, then both set to the parsed
        // price, so a new dialog never starts from a previous part's values.
        unitPrice=0.00;
        Dialog  dialog = new TransparentDialog(context, R.style.Theme_Transparent);
        total = 0.00;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_quantity);
        extraInfo=accId;
        LinearLayout priceTitle=(LinearLayout) dialog.findViewById(R.id.qty_price_layout);
        final EditText partQuantity = (EditText)dialog.findViewById(R.id.qty_edit);
        TextView partNo = (TextView)dialog.findViewById(R.id.qty_part_no);
        TextView partPrice = (TextView)dialog.findViewById(R.id.qty_price_text);
        TextView partDescription = (TextView)dialog.findViewById(R.id.qty_description);
        final TextView netTotal = (TextView)dialog.findViewById(R.id.qty_net_total);
        TextView amountTitle = (TextView)dialog.findViewById(R.id.qty_amount_title);

        Button topPlus = (Button) dialog.findViewById(R.id.plus_button);
        Button topMinus = (Button) dialog.findViewById(R.id.minus_button);
        TextView cnt = (TextView) dialog.findViewById(R.id.cart_count_text);
        quantity = 1;
        partNo.setText(partNumber);
        partNo.setTextColor(0xFF000000);
        partPrice.setText(AppSession.getInstance().currency.trim() +" "+ price);
        partDescription.setText(description);
        cnt.setText(orderCount);
        // The cart count badge is hidden when the caller passes an empty or "0" count.
        if(orderCount.equals("")||orderCount.equals("0")) {
            cnt.setVisibility(View.GONE);
        }

        // price must be a plain decimal string; a non-numeric value throws here before the dialog
        // is shown.
        unitPrice = Double.parseDouble(price);
        total = Double.parseDouble(price);
        netTotal.setText(AppSession.getInstance().currency.trim() + " " + price);
        Button addToCart = (Button) dialog.findViewById(R.id.qty_add_button);

        partQuantity.setText(String.valueOf(quantity));
        partQuantity.setSelection(partQuantity.getText().length());
        topMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never drops below 1 through this button; for example 3 at 12.5 each
                // becomes 2 and shows 25.00.
                if (quantity > 1) {
                    quantity--;
                    total = quantity*unitPrice;
                    partQuantity.setText(String.valueOf(quantity));
                    netTotal.setText(AppSession.getInstance().currency.trim() + " " + formatPrice(String.valueOf(total)));


                }
            }
        });
        topPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No upper limit applies here; each press adds one and recomputes, so 1 at 12.5
                // becomes 2 and shows 25.00.
                quantity++;
                total = quantity*unitPrice;
                partQuantity.setText(String.valueOf(quantity));
                netTotal.setText(AppSession.getInstance().currency.trim() + " " + formatPrice(String.valueOf(total)));


            }
        });
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partQuantity.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please Enter The Quantity", Toast.LENGTH_SHORT).show();
                } else {
                    // Any text that is not a whole number, such as "1.5", makes parseInt throw
                    // inside this handler.
                    quantity =Integer.parseInt(partQuantity.getText().toString().trim());
                    if(quantity==0) {
                        Toast.makeText(context, "Please Enter The Quantity", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        DatabaseHelper db = new DatabaseHelper(context,null, null, 1);
                        int  checkId = db.getMaxValue();
                        ArrayList<PartItem> cartItemList =db.getItemsByCategory(checkId,partNumber);
                        int existCount =cartItemList.size();
                        // The new quantity is added to the stored one, so 4 typed with 6 already
                        // stored saves 10.
                        if(existCount>0){
                            int count = cartItemList.get(0).getQuantity();
                            quantity=quantity+count;
                        }
                        PartItem partItem=new PartItem(partNumber, description, quantity, formatPrice(String.valueOf(unitPrice)),"",checkId,extraInfo);
                        // Insert or update is chosen from the orderCount passed to this dialog,
                        // while the merged quantity comes from the database lookup above.
                        if (orderCount.equals("0")||orderCount.equals("")) {
                            db.addPart(partItem);
                            Toast.makeText(context, "Part Successfully Added To Cart ", Toast.LENGTH_SHORT).show();
                        } else {

                            db.updateCount(partNumber, quantity, checkId);
                            Toast.makeText(context, "Quantity Updated Successfully", Toast.LENGTH_SHORT).show();
                        }
                        ((AccessoryMenuActivity) context).refreshOrderBadge(true);
                        dialog.cancel();
                    }
                }
            }
        });
        partQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Keeps the cursor at the end, including after the plus and minus buttons set the
                // text.
                partQuantity.setSelection(partQuantity.getText().length());
                if(!partQuantity.getText().toString().equals("")&&!partQuantity.getText().toString().equals("0")) {
                    quantity =Integer.parseInt(partQuantity.getText().toString());
                    total = quantity * unitPrice;
                    netTotal.setText(AppSession.getInstance().currency.trim() + " " + formatPrice(String.valueOf(total)));
                }
                else {
                    // Empty or "0" text shows the unit price as the total and sets quantity to 0,
                    // which the add button then rejects.
                    netTotal.setText(AppSession.getInstance().currency.trim() + " " +formatPrice(String.valueOf(unitPrice)));
                    quantity=0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Field 4 of the rights string controls whether adding to the cart is allowed at all.
        if(!menus[4].equals("1")) {
            addToCart.setVisibility(View.GONE);
        }
        // Field 6 hides the price, total and their titles; INVISIBLE keeps their space in the
        // layout.
        if (!menus[6].equals("1")) {
            amountTitle.setVisibility(View.INVISIBLE);
            netTotal.setVisibility(View.INVISIBLE);
            priceTitle.setVisibility(View.INVISIBLE);
        }
        dialog.show();
    }

    /**
     * Shows a list picker of part rows; tapping a row closes the dialog, stores the position in
     * IntelliApp.selectedIndex and calls selectPart with the tag "DialogPartList". The context
     * must be a PartListActivity.
     */
    public static void showPartListDialog(final Context context, ArrayList<HashMap<String, String>> partRows){
        final Dialog dialog = new TransparentDialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_picker);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title_text);
        final EditText search = (EditText)dialog.findViewById(R.id.dialog_search_edit);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.BLACK);
        ListView catalogListView = (ListView) dialog.findViewById(R.id.dialog_list);
        // No empty view is attached, so an empty list just shows an empty area.
        catalogListView.setEmptyView(null);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Replaces the shared static adapter with one for this dialog's rows.
        listAdapter = new SearchResultAdapter(context, partRows);
        catalogListView.setAdapter(listAdapter);
        catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                dialog.dismiss();
                IntelliApp.selectedIndex=position;
                ((PartListActivity)context).selectPart(position,"DialogPartList");
            }
        });
        dialog.show();
    }

    /**
     * Same picker layout as showPartListDialog but for hotspot rows; a tap closes the dialog and
     * calls showPartAt on a HotsPotActivity with the tag "DialogList". Unlike the part list, it
     * does not set selectedIndex.
     */
    public static void showHotspotListDialog(final Context context, ArrayList<HashMap<String, String>> hotspotRows){
        final Dialog dialog = new TransparentDialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_picker);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title_text);
        final EditText search = (EditText)dialog.findViewById(R.id.dialog_search_edit);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.BLACK);
        ListView hotspotListView = (ListView) dialog.findViewById(R.id.dialog_list);
        hotspotListView.setEmptyView(null);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listAdapter = new SearchResultAdapter(context, hotspotRows);
        hotspotListView.setAdapter(listAdapter);
        hotspotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                dialog.dismiss();
                ((HotsPotActivity)context).showPartAt(position,"DialogList");
            }
        });
        dialog.show();
    }

    /**
     * Shows an order summary with grand total, an optional percent surcharge or discount, and net
     * total. discLimitFlg true adds discVal percent, false subtracts it, and a discVal of 0 hides
     * both the adjustment and the net total.
     */
    public static void showOrderInfo(final Context context, List<PartItem> orderList, double discVal, boolean discLimitFlg) {
        double netTotal, discount;
        Dialog dialog = new TransparentDialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_order_info);
        TextView grandTotalLbl = (TextView) dialog.findViewById(R.id.grand_total_text);
        TextView discount2 = (TextView) dialog.findViewById(R.id.discount_text);
        TextView nettoTotal = (TextView) dialog.findViewById(R.id.net_total_text);
        TextView discTitle = (TextView) dialog.findViewById(R.id.discount_title_text);
        TextView orderInformation = (TextView) dialog.findViewById(R.id.dialog_title_text);
        double subTotal = 0.00;
        // The loop runs once per entry of the passed list, but each pass replaces orderList with
        // the rows read again for the current user id, so prices and quantities come from the
        // database and the adapter below also gets that list. With an empty passed list the loop
        // never runs and the subtotal is 0.
        for (int a = 0; a < orderList.size(); a++) {
            DatabaseHelper db = new DatabaseHelper(context, null, null, 1);
            int orderCount = db.getCount();
            orderList = db.getItemsByUser(orderCount);
            String  itemAmountStr = orderList.get(a).getPrice();
            // Takes the text after the first "$", or the whole string when there is none, since
            // indexOf gives -1 and -1 + 1 is 0; for example "$ 12.50" gives 12.50 and 3 units add
            // 37.50.
            String price =itemAmountStr.substring(itemAmountStr.indexOf("$")+1).trim();
            subTotal = subTotal + orderList.get(a).getQuantity()* Double.parseDouble(price);

        }

        grandTotalLbl.setVisibility(View.VISIBLE);
        grandTotalLbl.setTextColor(Color.BLACK);
        grandTotalLbl.setText("Grand Total          :-  " + AppSession.getInstance().currency.trim().trim()+" "+
            formatPrice(String.valueOf(subTotal)));
        // Surcharge case: with a subtotal of 200 and discVal 5, the added amount is 10 and the net
        // total 210.
        if(discLimitFlg && discVal!=0){
            discount2.setVisibility(View.VISIBLE);
            discount = subTotal * (discVal / 100);
            discount2.setText("Surcharge " + formatOneDecimal(String.valueOf(discVal)) + "%   :-  " + AppSession.getInstance().currency.trim().trim()+" "+
                    formatPrice(String.valueOf(discount)));
            netTotal = subTotal + discount;
        }else if(!discLimitFlg && discVal != 0){
            discount = subTotal * (discVal / 100);
            discount2.setVisibility(View.VISIBLE);
            discount2.setText("Discount " + formatOneDecimal(String.valueOf(discVal)) + "%   :-  " + AppSession.getInstance().currency.trim()+" "+
                formatPrice(String.valueOf(discount)));
            netTotal = subTotal - discount;

        }else{
            discount2.setVisibility(View.GONE);
            nettoTotal.setVisibility(View.GONE);
            grandTotalLbl.setVisibility(View.VISIBLE);
            // Net total is set to 0 only so the text below can be built; its view is hidden in
            // this case.
            netTotal=0;
        }
        nettoTotal.setText("Net Total               :-  " +  AppSession.getInstance().currency.trim()+" "+
                formatPrice(String.valueOf(netTotal)));
        orderInformation.setText("Order Information");
        orderInformation.setPadding(8, 0, 0, 0);

        orderInformation.setTextColor(Color.WHITE);
        final ListView productListView = (ListView) dialog.findViewById(R.id.dialog_list);
        productListView.setEmptyView(null);
        ProductSummaryAdapter summaryAdapter = new ProductSummaryAdapter(context, orderList);
        productListView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.list_divider)));
        productListView.setAdapter(summaryAdapter);
        dialog.show();
    }


    /**
     * Shows the previous shipping addresses with their count. It dismisses the shared progress
     * dialog left by the request that loaded them, and the list adapter receives this dialog
     * itself along with the rows.
     */
    public static void showPreviousAddress(final ShipAddressInfo activity, final ArrayList<AddressRecord> historyAddressItems) {
        final Dialog dialog = new TransparentDialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_previous_address);
        TextView countText = (TextView) dialog.findViewById(R.id.previous_count_text);
        TextView internetText=(TextView) dialog.findViewById(R.id.dialog_title_text);
        internetText.setText("Previous Shipping Address");
        ListView previousAddress = (ListView) dialog.findViewById(R.id.previous_address_list);
        previousAddress.setEmptyView(null);
        int itemSize = historyAddressItems.size();
        OrderDialogs.dismissProgressDialog();
        ShipAddressAdapter addressAdapter = new ShipAddressAdapter(activity, historyAddressItems, dialog);
        // Count shown in parentheses, for example "(4)"; an empty list shows "(0)" and an empty
        // list area.
        countText.setText("(" + String.valueOf(itemSize) + ")");
        previousAddress.setDivider(new ColorDrawable(activity.getResources().getColor(R.color.list_divider)));
        previousAddress.setDividerHeight(3);
        previousAddress.setAdapter(addressAdapter);
        dialog.show();
    }

    /**
     * Reverses encrypt: decodes Base64, derives the same 16 bytes for key and IV, decrypts with
     * AES/CBC/PKCS5Padding and reads the result as UTF-8. A wrong key usually fails at the padding
     * check with BadPaddingException.
     */
    public static String decrypt(String ciphertext, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] ciphertextbytes = Base64.decode(ciphertext.getBytes(), Base64.DEFAULT);
        byte[] keyBytes = getKeyBytes(key);
        return new String(decrypt(ciphertextbytes, keyBytes, keyBytes), charsetName);
    }

    /**
     * Decrypts with the key from AppPreferences.getUselessData; any failure is caught and returns
     * an empty string, so callers cannot tell a failure from empty plain text.
     */
    public static String decryptSecret(String encryptedString){
        AppPreferences appPreferences = new AppPreferences(IntelliApp.appContext);
        try {
            return decrypt(encryptedString,appPreferences.getUselessData());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){}
        return "";
    }

    /**
     * One AES/CBC decryption of the whole buffer; the input length must be a multiple of 16 bytes
     * or doFinal throws IllegalBlockSizeException.
     */
    public static byte[] decrypt(byte[] cipherText, byte[] key, byte[] initialVector) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, aesEncryptionAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(cipherText);
    }
    /**
     * Units for timeAgo: 60,000 ms per minute, 3,600,000 per hour and 86,400,000 per day.
     */
    private static final long MINUTE_MILLIS = 60 * 1000;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;


    /**
     * Opens the part detail dialog with quantity controls, stock status, cart count, optional
     * alternate stock list and an add-to-cart button. A null part falls back to pendingPart. The
     * layout depends on groupId, stock code, mStock and the serviceable and orderable flags, and
     * the rights string hides the add button or prices as in showQuantityDialog.
     */
    public static void showPartDetail(ParamNode partsNode, ArrayList<ParamStore> mStock, final Activity activity, int quantityOne) {
        if(partsNode==null){
            partsNode=pendingPart;
        }
        String menuString=new AppPreferences(activity).getRightsModule();
        String[] menus=menuString.split("#");


        Dialog dialog = new TransparentDialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A positive quantityOne starts the counter there; otherwise it starts at 1.
        if (quantityOne > 0) {
            selectedQuantity = quantityOne;
        } else {
            selectedQuantity = 1;
        }
        final DatabaseHelper db2 = new DatabaseHelper(activity, null, null, 1);
        dialog.setContentView(R.layout.dialog_part_detail);
        // Stored for addSelectedCartItem, which addCartItem calls on its accId 2 path.
        selectedPart = partsNode;
        LinearLayout priceBottom=(LinearLayout) dialog.findViewById(R.id.bottom_layout);
        TextView amountTitle = (TextView)dialog.findViewById(R.id.amount_title_text);
        final Button addToCart = (Button) dialog.findViewById(R.id.add_to_cart_button);
        LinearLayout outerInfoLayout = (LinearLayout) dialog.findViewById(R.id.outer_info_layout);
        final FrameLayout avalbQuantity = (FrameLayout) dialog.findViewById(R.id.quantity_frame);
        ListView avlbListView = (ListView) dialog.findViewById(R.id.alternate_list);
        TextView partNo = (TextView) dialog.findViewById(R.id.detail_part_no);
        final TextView cartCount = (TextView) dialog.findViewById(R.id.cart_count_text);
        TextView alternatePartDisplay = (TextView) dialog.findViewById(R.id.alternate_title_text);
        TextView partPriceTop = (TextView) dialog.findViewById(R.id.detail_amount_text);
        TextView descri = (TextView)dialog.findViewById(R.id.detail_description);
        TextView priceText = (TextView)dialog.findViewById(R.id.detail_price_text);
        TextView infoText = (TextView)dialog.findViewById(R.id.detail_info_text);
        TextView infoText2 = (TextView)dialog.findViewById(R.id.detail_status_text);
        // Accessory orders hide both stock status lines.
        if(activity instanceof AccOrderActivity){
            infoText2.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
        }

        // The literal text "null" in code means no status was supplied and is shown as In Stock in
        // green.
        if (partsNode.code.equals("null")) {
            infoText2.setText("In Stock");
            infoText2.setTextColor(Color.GREEN);
        } else {
            infoText2.setText(partsNode.code);
        }
        priceText.setText(AppSession.getInstance().currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(partsNode.ratio)));
        descri.setText(partsNode.label);
        partNo.setText(partsNode.name);
        Button topPlus = (Button) dialog.findViewById(R.id.plus_button);
        Button topMinus = (Button) dialog.findViewById(R.id.minus_button);
        final EditText partQuantity = (EditText) dialog.findViewById(R.id.detail_quantity_edit);
        // Starting quantity: a positive quantityOne wins here, else a part count of 0 shows 1,
        // else the part's own count; the total is only filled for the first two cases.
        if (quantityOne > 0) {
            partQuantity.setText(String.valueOf(selectedQuantity));
            amount = (double)selectedQuantity * partsNode.ratio;
            partPriceTop.setText(AppSession.getInstance().currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(amount)));
        } else if (selectedPart.count == 0) {

            partQuantity.setText(String.valueOf(1));
            partPriceTop.setText(AppSession.getInstance().currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(partsNode.ratio)));
        } else {
            partQuantity.setText(String.valueOf(selectedPart.count));
        }

        // The watcher is attached further down, so none of the setText calls before it update
        // partPriceTop through it.
        partQuantity.setSelection(partQuantity.getText().length());
        ParamNode finalPartsNode=partsNode;
        topPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, so the first press makes it 1.
                if (partQuantity.getText().toString().equalsIgnoreCase("")) {
                    selectedQuantity = 0;
                }
                // The counter stops at 99999: a press at 99998 gives 99999 and further presses do
                // nothing.
                if (selectedQuantity < 99999) {
                    selectedQuantity++;
                    partQuantity.setText(String.valueOf(selectedQuantity));
                    amount = (double)selectedQuantity * finalPartsNode.ratio;
                    partPriceTop.setText(AppSession.getInstance().currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(amount)));

                }
            }
        });
        ParamNode finalPartsNode1=partsNode;
        topMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partQuantity.getText().toString().equalsIgnoreCase("")) {
                    selectedQuantity = 0;
                }
                // The counter never goes below 1 through this button; from an empty field it stays
                // empty, because 0 is not above 1.
                if (selectedQuantity > 1) {
                    selectedQuantity--;
                    partQuantity.setVisibility(View.VISIBLE);
                    partQuantity.setText(String.valueOf(selectedQuantity));
                    amount = (double)selectedQuantity * finalPartsNode1.ratio;
                    partPriceTop.setText(AppSession.getInstance().currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(amount)));

                }
            }
        });
        // A non-zero part count overrides both the displayed quantity and the counter, even when
        // quantityOne was given.
        if (partsNode.count != 0) {
            partQuantity.setText(String.valueOf(partsNode.count));
            selectedQuantity = partsNode.count;
        }
        partQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String quantity = partQuantity.getEditableText().toString();
                partQuantity.setSelection(quantity.length());
                // Empty or "0" text sets the counter to 0 and shows the unit price as the amount;
                // other text must be a whole number or parseInt throws.
                if (!quantity.equals("0") && !quantity.equals("")) {
                    selectedQuantity = Integer.parseInt(quantity.trim());
                    amount = (double)selectedQuantity * finalPartsNode1.ratio;
                    partPriceTop.setText(AppSession.getInstance().currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(amount)));
                } else {
                    selectedQuantity = 0;

                    partPriceTop.setText(AppSession.getInstance().currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(finalPartsNode1.ratio)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A groupId of "0" always shows the normal quantity controls and hides the alternate list,
        // colouring the stock status green, red or orange for In Stock, Sold Out and Limited
        // Availability.
        if (groupId.trim().equals("0")) {
            outerInfoLayout.setVisibility(View.VISIBLE);
            if(partsNode.code.equalsIgnoreCase("In Stock")) {
                infoText2.setTextColor(Color.parseColor("#008000"));
            }
            else if(partsNode.code.equalsIgnoreCase("Sold Out")) {
                infoText2.setTextColor(Color.RED);
            }
            else if(partsNode.code.equalsIgnoreCase("Limited Availability")) {
                infoText2.setTextColor(Color.parseColor("#FFA500"));
            }
            avlbListView.setVisibility(View.GONE);
            alternatePartDisplay.setVisibility(View.GONE);
            ArrayList<PartItem> cartItem;
            // Accessory orders read cart rows by getMaxValue and getItemsByCategory, others by
            // getCount and getItems, matching the paths used in addCartItem.
            if(activity instanceof AccOrderActivity){
                cartItem = db2.getItemsByCategory(db2.getMaxValue(),partsNode.name);
            }
            else {
                cartItem = db2.getItems(db2.getCount(), partsNode.name);
            }
            // The cart count is shown only when a matching row exists and its quantity is not
            // zero.
            if(cartItem.size()>0){
                int qty =cartItem.get(0).getQuantity();
                if(qty!=0) {
                    cartCount.setText(String.valueOf(qty));
                }
                else {
                    cartCount.setVisibility(View.GONE);
                }
            }
            else {
                cartCount.setVisibility(View.GONE);
            }
            avalbQuantity.setVisibility(View.VISIBLE);
        } else {
            // Because && binds tighter than ||, this branch runs when the stock code is something
            // other than In Stock, Limited Availability or empty, or when IntelliApp.isServiceable
            // or IntelliApp.isOrderable is false.
            if(!partsNode.code.equalsIgnoreCase("In Stock")&&!partsNode.code.equalsIgnoreCase("Limited Availability")&&!partsNode.code.equalsIgnoreCase("")||IntelliApp.isServiceable==false||IntelliApp.isOrderable==false) {
                // With a null mStock neither inner branch runs and only the colour choice below
                // applies.
                if (mStock != null) {
                    // With alternate stock rows, the quantity controls and info area are hidden
                    // and the rows are listed for single choice; the adapter receives the dialog
                    // and both hidden layouts.
                    if (mStock.size() > 0) {
                        cartCount.setVisibility(View.GONE);
                        infoText2.setTextColor(Color.RED);
                        outerInfoLayout.setVisibility(View.GONE);
                        alternatePartDisplay.setVisibility(View.VISIBLE);
                        avlbListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        avalbQuantity.setVisibility(View.GONE);
                        avlbListView.setAdapter(new CartListAdapter(activity, dialog, mStock, outerInfoLayout, avalbQuantity));


                    } else {
                        // No alternate rows: the normal quantity controls stay in view and the
                        // cart count is read from the order tables, whatever the activity type.
                        infoText2.setTextColor(Color.RED);
                        outerInfoLayout.setVisibility(View.VISIBLE);
                        alternatePartDisplay.setVisibility(View.GONE);
                        avalbQuantity.setVisibility(View.VISIBLE);
                        ArrayList<PartItem> cartItem = db2.getItems(db2.getCount(), partsNode.name);
                        if(cartItem.size()>0){
                            int qty =cartItem.get(0).getQuantity();
                            if(qty!=0) {
                                cartCount.setText(String.valueOf(qty));
                                cartCount.setVisibility(View.VISIBLE);
                            }
                            else {
                                cartCount.setVisibility(View.GONE);
                            }
                        }
                        else {
                            cartCount.setVisibility(View.GONE);
                        }
                    }
                }
                // Runs after the inner branches and sets the final colour, so a code of In Stock
                // reached through the flag checks ends up green even where red was set above.
                if(partsNode.code.equalsIgnoreCase("In Stock")) {
                    infoText2.setTextColor(Color.parseColor("#008000"));
                }
                else if(partsNode.code.equalsIgnoreCase("Limited Availability")) {
                    infoText2.setTextColor(Color.parseColor("#FFA500"));
                }
                else {
                    infoText2.setTextColor(Color.RED);
                }
            }
            else {
                // In Stock, Limited Availability or an empty code with both flags true: normal
                // controls, green for In Stock and orange for anything else, including an empty
                // code.
                outerInfoLayout.setVisibility(View.VISIBLE);
                avalbQuantity.setVisibility(View.VISIBLE);
                if(partsNode.code.equalsIgnoreCase("In Stock")) {
                    infoText2.setTextColor(Color.parseColor("#008000"));
                }
                else {
                    infoText2.setTextColor(Color.parseColor("#FFA500"));
                }
                avlbListView.setVisibility(View.GONE);
                alternatePartDisplay.setVisibility(View.GONE);
                ArrayList<PartItem> cartItem;
                if(activity instanceof AccOrderActivity){
                    cartItem = db2.getItemsByCategory(db2.getMaxValue(),partsNode.name);
                }
                else {
                    cartItem = db2.getItems(db2.getCount(), partsNode.name);
                }
                if(cartItem.size()>0){
                    int qty =cartItem.get(0).getQuantity();
                    if(qty!=0) {
                        cartCount.setText(String.valueOf(qty));
                    }
                    else {
                        cartCount.setVisibility(View.GONE);
                    }
                }
                else {
                    cartCount.setVisibility(View.GONE);
                }

            }
        }
        ParamNode finalPartsNode2=partsNode;
        // Validates the typed quantity and hands the part to addCartItem with accId 0, then closes
        // the dialog. Text such as "2.5" is parsed as a double and cut to 2.
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = partQuantity.getEditableText().toString();

                if (quantity.equals("") || quantity.equals("0")) {
                    Toast.makeText(activity, "Please Enter Quantity", Toast.LENGTH_SHORT).show();
                } else {
                    Double dQuantity = Double.parseDouble(quantity);
                    Integer intQuantity = dQuantity.intValue();
                    amount= intQuantity*finalPartsNode2.ratio;
                    // Cleared so the next detail dialog does not start from this count.
                    OrderDialogs.selectedQuantity = 0;
                    String type = "";
                    // The stock code is passed on as the default description unless it is the
                    // literal "null", which becomes an empty string.
                    if (!finalPartsNode2.code.equals("null")) {
                        type = finalPartsNode2.code;
                    }
                    // The price is sent as two-decimal text and the part's unit field is passed as
                    // addedBy; the caller must have set IntelliApp.callerActivity for a path other
                    // than the order tables.
                    OrderDialogs.addCartItem(activity,finalPartsNode2.name, finalPartsNode2.label,String.valueOf(intQuantity), OrderDialogs.formatPrice(String.valueOf(finalPartsNode2.ratio)), 0, type,finalPartsNode2.unit);
                    dialog.dismiss();
                }
            }
        });
        if(!menus[4].equals("1")) {
            addToCart.setVisibility(View.GONE);
        }
        if (!menus[6].equals("1")) {
            partPriceTop.setVisibility(View.INVISIBLE);
            priceBottom.setVisibility(View.INVISIBLE);
            amountTitle.setVisibility(View.INVISIBLE);
        }
        dialog.show();

    }

    /**
     * Stores partNo for showStockDetailsDialog, shows the progress dialog and posts the
     * alternate-parts lookup; context must implement ResponseListener, and 44 is passed as the
     * final argument.
     */
    public static  void getAlternateNode(String partNo,Context context){
        OrderDialogs.partNo=partNo;
        OrderDialogs.showProgressDialog(context,"");
        JSONObject requestJson=getRequestJsonForAlterNodeByPartNumber(partNo);
        ApiClient.post(ApiConfig.baseUrl+"GetAlternateParts", requestJson, (ResponseListener)context,44);

    }

    /**
     * Request body for the alternate lookup: part number, user type and country id are encrypted,
     * while ptype is the plain number 1.
     */
    private static JSONObject getRequestJsonForAlterNodeByPartNumber( String PartNum) {
        JSONObject json = new JSONObject();
        try {
            json.put("PartNo", encryptSecret(PartNum));
            json.put("ptype", 1);
            json.put("utype", encryptSecret(String.valueOf(AppSession.getInstance().userType)));
            json.put("countryid", encryptSecret(String.valueOf(AppSession.getInstance().countryId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean  isNetworkAvailable(Context activity) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Returns the same day at 00:00:00.000 in the default time zone, for day-only comparisons such
     * as isExpired.
     */
    public static Date truncateTimeFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Returns the telephony device id, or an empty string when READ_PHONE_STATE has not been
     * granted.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String DeviceId;
        // 0 is the value of PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
            DeviceId = telephonyManager.getDeviceId();
        }
        else {
            DeviceId="";
        }
        return DeviceId;
    }




    /**
     * Builds the screen intent for a numeric id string, filling extras from the stored session.
     * The session is '#'-separated: user id, role id, country id, then optional language, first
     * name, last name and dealer code. Ids 1 to 9 open app screens and 10 opens a link; any other
     * id returns null.
     */
    public static Intent buildIntent(Context ctx, String intentId,String link) {
        Intent out = null;
        // session values are stored '#'-separated
        AppPreferences appPreferences = AppPreferences.getInstance(ctx);
        String session = appPreferences.getUserInfo();
        // split drops trailing empty fields, so "u#2#5#" has length 3 and takes the no-language
        // path, not the empty-language one.
        String[] sessionArray = session.split("#");
        if (intentId.equalsIgnoreCase("1")) {//Home
            out = new Intent(ctx, HomeActivity.class);
            out.putExtra("UserID", sessionArray[0]);
            // Fields 1 and 2 must be whole numbers; anything else makes parseInt throw.
            out.putExtra("RoleId", Integer.parseInt(sessionArray[1]));
            out.putExtra("CountryId",Integer.parseInt(sessionArray[2]));
            // An empty language field sends a null lngid extra; a missing one sends no lngid extra
            // at all.
            if(sessionArray.length>=4){
                if(sessionArray[3].equals("")){
                    out.putExtra("lngid",(String)null);
                }
                else {
                    out.putExtra("lngid",sessionArray[3]);
                }
            }
            // With at least five fields, the names and dealer code are sent and any missing later
            // field becomes an empty string; with fewer, all three extras are null.
            if(sessionArray.length>4) {
                out.putExtra("Fname", sessionArray[4]);
                out.putExtra("Lname", sessionArray.length > 5 ? sessionArray[5] : "");
                out.putExtra("dealerCode", sessionArray.length > 6 ? sessionArray[6] : "");
            }
            else {
                out.putExtra("Fname", (String) null);
                out.putExtra("Lname", (String) null);
                out.putExtra("dealerCode", (String) null);
            }
        } else if (intentId.equalsIgnoreCase("2")) {//Search by VIN
            out = new Intent(ctx, VinSrchActivity.class);
            out.putExtra("UserID", sessionArray[0]);
        } else if (intentId.equalsIgnoreCase("3")) {//Catalog
            out = new Intent(ctx, CategoryActivity.class);
            out.putExtra("UserID", sessionArray[0]);
            out.putExtra("lngid","1");
            out.putExtra("CID",0);
            out.putExtra("ComeFrom","");
        } else if (intentId.equalsIgnoreCase("4")) {//Part Search
            out = new Intent(ctx, PartSearchActivity.class);
            out.putExtra("UserID", sessionArray[0]);
            out.putExtra("FromActivity", "GCM");
            out.putExtra("RoleId", Integer.parseInt(sessionArray[1]));
            out.putExtra("lngid","1");
        } else if (intentId.equalsIgnoreCase("5")) {//Accessory
            out = new Intent(ctx, AcessoryHomeActivity.class);
            out.putExtra("UserID", sessionArray[0]);
            out.putExtra("lngid","1");
            out.putExtra("RoleId", Integer.parseInt(sessionArray[1]));
        } else if (intentId.equalsIgnoreCase("6")) {//Accidental
            out = new Intent(ctx, AccidentalCategoryActivity.class);
            out.putExtra("UserID", sessionArray[0]);
            out.putExtra("lngid","1");
            out.putExtra("CID",0);
        } else if (intentId.equalsIgnoreCase("7")) {//Favorite
            out = new Intent(ctx, FavouriteActivity.class);
            out.putExtra("UserID", sessionArray[0]);
            out.putExtra("lngid","1");
        } else if (intentId.equalsIgnoreCase("8")) {//Order
            out = new Intent(ctx, OrderActivity.class);
            out.putExtra("UserID", sessionArray[0]);
        } else if (intentId.equalsIgnoreCase("9")) {//ModalSearch
            out = new Intent(ctx, ModalSearch.class);
            out.putExtra("UserID", sessionArray[0]);
            out.putExtra("lngid","1");
        }else if (intentId.equalsIgnoreCase("10")) {//Open link
            out = new Intent(Intent.ACTION_VIEW);
            if(link!=null){
                if(!link.startsWith("http") && !link.startsWith("https")){
                    link = "http://" + link;
                }
            }
            out.setData(Uri.parse(link));

        }
        return out;
    }
    /**
     * Formats a numeric string with exactly one decimal, for example "5" gives "5.0" and "7.25"
     * gives "7.2" under half-even rounding; non-numeric text throws NumberFormatException.
     */
    public static String formatOneDecimal(String price)
    {
        // creates a new instance of decimal format
        DecimalFormat format = new DecimalFormat("0.0");
        Float fPrice=Float.parseFloat(price.trim());
        format.setMaximumFractionDigits(1);
        String format1 = format.format(fPrice);
        return format1;

    }

    /**
     * Shows an image from a URL in a transparent dialog; a loading error is ignored so the dialog
     * still appears, possibly empty.
     */
    public static void showImageDialog(Activity activity, String imageUrl) {
        Dialog dialog = new TransparentDialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_image_view);
        try {
            ImageLoader2.with(activity).load(imageUrl).into(imageView);
        } catch (Exception e) {}
        dialog.show();
    }

    /**
     * Fills six count views from the first six list entries in order; the list must hold at least
     * six values or get throws IndexOutOfBoundsException.
     */
    public static void showCountsDialog(Context context, ArrayList<Integer> counts) {
        Dialog dialog = new TransparentDialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_counts);
        TextView firstCountText = (TextView) dialog.findViewById(R.id.first_count_text);
        TextView secondCountText = (TextView) dialog.findViewById(R.id.second_count_text);
        TextView thirdCountText = (TextView) dialog.findViewById(R.id.third_count_text);
        TextView sixthCountText = (TextView) dialog.findViewById(R.id.sixth_count_text);
        TextView fourthCountText = (TextView) dialog.findViewById(R.id.fourth_count_text);
        TextView fifthCountText = (TextView) dialog.findViewById(R.id.fifth_count_text);
        firstCountText.setText(String.valueOf(counts.get(0)));
        secondCountText.setText(String.valueOf(counts.get(1)));
        thirdCountText.setText(String.valueOf(counts.get(2)));
        sixthCountText.setText(String.valueOf(counts.get(5)));
        fourthCountText.setText(String.valueOf(counts.get(3)));
        fifthCountText.setText(String.valueOf(counts.get(4)));
        dialog.show();
    }

    // item is "#@"-separated: part number, description, ?, price, stock status
    public static void showCartItemInfo(Context context, String itemInfo) {
        Dialog dialog = new TransparentDialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cart_item_info);
        TextView partNoText = (TextView) dialog.findViewById(R.id.info_part_no);
        TextView statusText = (TextView) dialog.findViewById(R.id.info_status);
        TextView descriptionText = (TextView) dialog.findViewById(R.id.info_description);
        TextView priceText = (TextView) dialog.findViewById(R.id.info_price);
        TextView priceTitle = (TextView) dialog.findViewById(R.id.info_price_title);
        TextView priceDivider = (TextView) dialog.findViewById(R.id.info_price_divider);
        try {
            // Any parse problem, such as fewer than four fields or a non-numeric price, stops
            // filling at that point and is logged, leaving later views empty.
            String[] parts = itemInfo.split("#@");
            // Text before the fixed suffix that addCartItem adds for accId 2, so such entries show
            // the plain part number.
            partNoText.setText(parts[0].split("Intellinet")[0]);
            descriptionText.setText(parts[1]);
            // The fourth field is the price, formatted with two decimals after the session
            // currency.
            priceText.setText(AppSession.getInstance().currency.trim() + " " + formatPrice(parts[3]));
            // The status field is optional; known values get green, orange or red, and any other
            // value keeps the layout colour.
            if (parts.length > 4 && parts[4] != null) {
                statusText.setText(parts[4]);
                if (parts[4].equals("In Stock")) {
                    statusText.setTextColor(Color.parseColor("#008000"));
                } else if (parts[4].equals("Limited Availability")) {
                    statusText.setTextColor(Color.parseColor("#FFA500"));
                } else if (parts[4].equals("Sold Out")) {
                    statusText.setTextColor(Color.RED);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Field 6 of the rights string controls whether the price and its title and divider are
        // shown.
        if (!new AppPreferences(context).getRightsModule().split("#")[6].equals("1")) {
            priceText.setVisibility(View.GONE);
            priceDivider.setVisibility(View.GONE);
            priceTitle.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Upper-cases only the first character, for example "order" gives "Order"; an empty string
     * throws StringIndexOutOfBoundsException.
     */
    public static String capitalize(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Returns the installed version name, or null when the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            // Concatenating with "" turns a null versionName into the text "null".
            version = "" + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
