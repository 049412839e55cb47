/*
 * Receives push data messages, records each one through DatabaseHelper, and turns it into a system
 * notification. When the message names an image, that image is first downloaded synchronously, and
 * an expanded custom layout shows it. The notification's tap target depends on the "page" field
 * and on the login and flag state held in AppPreferences. After posting, a
 * "notification_count_update" broadcast tells any registered receiver to refresh its count.
 * showNotification creates the channel before building, and the static notificationViews carries
 * the custom layout from where it is filled to where it is attached.
 */
package com.evridex.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evridex.intellicataloge.AccidentalCategoryActivity;
import com.evridex.intellicataloge.AcessoryHomeActivity;
import com.evridex.intellicataloge.CategoryActivity;
import com.evridex.intellicataloge.FavouriteActivity;
import com.evridex.intellicataloge.HomeActivity;
import com.evridex.intellicataloge.LoginActivity;
import com.evridex.intellicataloge.ModalSearch;
import com.evridex.intellicataloge.OrderActivity;
import com.evridex.intellicataloge.PartSearchActivity;
import com.evridex.intellicataloge.R;
import com.evridex.intellicataloge.SplashPageActivity;
import com.evridex.intellicataloge.VinSrchActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import unnamed.AppPreferences;
import unnamed.DatabaseHelper;

public class MusaFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Must match the id registered in createNotificationChannel, because on Android O and later
     * the builder posts to the channel with this id.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "admin_channel";
    /**
     * Static, so it is shared by every instance of the service. It is overwritten for each message
     * that carries an image and then attached as that notification's expanded view.
     */
    static RemoteViews notificationViews;
    private NotificationManager notificationManager;

    /**
     * Called once per processed data message, after the notification step, whether or not a
     * notification was actually posted.
     */
    static void broadcastCountUpdate(Context context) {
        Intent intent = new Intent("notification_count_update");
        context.sendBroadcast(intent);
    }

    // Builds and shows a notification; the target screen is chosen by the page value.
    private void showNotification(String message, Bitmap image, final String page, String title, String link) {
        // The field must be assigned before createNotificationChannel runs, since that method
        // skips registration when the manager is null.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        try {
            NotificationCompat.Builder notificationBuilder = null;

            notificationBuilder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.bg)).getBitmap())

                    .setContentTitle(title)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);


            AppPreferences notificationAppPreference = new AppPreferences(this);
            Intent intent = null;
            // With an image, the custom layout gets the title, text and bitmap and later replaces
            // the expanded view. Without one, a big-text style lets a long message show in full
            // when expanded.
            if (image != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    notificationViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
                    notificationViews.setTextViewText(R.id.title, title);
                    notificationViews.setTextViewText(R.id.text, message);
                    notificationViews.setImageViewBitmap(R.id.image, image);
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                    bigStyle.bigText(message);
                    bigStyle.setBigContentTitle(title);
                    // A fixed summary line is shown under the expanded text.
                    bigStyle.setSummaryText("By: Acme Parts Catalog.");
                    notificationBuilder.setStyle(bigStyle);
                }
            }

            // Collects the target's declared parent activities, so Back from the opened screen
            // returns through them instead of leaving the app.
            TaskStackBuilder stack = TaskStackBuilder.create(this);
            String oUserInfo = notificationAppPreference.getUserInfo();
            // A stored value equal to this fixed marker means no user is logged in, so a tap
            // always opens the login screen whatever the page is.
            if (oUserInfo.equals("######")) {
                intent = new Intent(this, LoginActivity.class);
                stack.addParentStack(LoginActivity.class);
            } else {
                // Fields are '#'-separated: user id, role id, country id, language id, first name,
                // last name, dealer code. For example, "42#3#7#en#Ann##" splits into five parts,
                // because split drops trailing empties, giving Fname "Ann" and empty Lname and
                // dealerCode.
                String[] UserInfo = oUserInfo.split("#");
                AppPreferences notificaitonVinCheckErrors = new AppPreferences(this);
                // When either flag is set, the splash screen is opened regardless of page, and the
                // hint flag is cleared so the next notification can route directly.
                if (notificaitonVinCheckErrors.isUserHint() || notificaitonVinCheckErrors.isAuthorized()) {
                    intent = new Intent(this, SplashPageActivity.class);
                    stack.addParentStack(SplashPageActivity.class);
                    notificaitonVinCheckErrors.setUserHint(false);
                } else {
                    // Pages "1" to "9" each pick one screen. Most pass the user id and language
                    // "1", and each clears the hint flag; pages 2 to 9 also clear the boolean
                    // flag.
                    if (page.trim().equals("1")) {
                        intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("UserID", UserInfo[0]);
                        // A non-numeric role or country field throws NumberFormatException here.
                        // The outer catch then logs it, and no notification is posted.
                        intent.putExtra("RoleId", Integer.parseInt(UserInfo[1]));
                        intent.putExtra("CountryId", Integer.parseInt(UserInfo[2]));
                        if (UserInfo.length >= 4) {
                            // An empty fourth field is sent as a null language extra rather than
                            // an empty string.
                            if (UserInfo[3].equals("")) {
                                intent.putExtra("lngid", (String) null);
                            } else {
                                intent.putExtra("lngid", UserInfo[3]);
                            }
                        }

                        // Above four fields, trailing fields that split dropped because they were
                        // empty are passed as empty strings.
                        if (UserInfo.length > 4) {
                            intent.putExtra("Fname", UserInfo[4]);
                            intent.putExtra("Lname", UserInfo.length > 5 ? UserInfo[5] : "");
                            intent.putExtra("dealerCode", UserInfo.length > 6 ? UserInfo[6] : "");

                        } else {
                            intent.putExtra("Fname", (String) null);
                            intent.putExtra("Lname", (String) null);
                            intent.putExtra("dealerCode", (String) null);
                        }
                        stack.addParentStack(HomeActivity.class);
                        notificationAppPreference.setUserHint(false);
                    } else if (page.trim().equals("2")) {
                        intent = new Intent(this, VinSrchActivity.class);
                        intent.putExtra("UserID", UserInfo[0]);
                        stack.addParentStack(VinSrchActivity.class);
                        notificationAppPreference.setUserHint(false);
                        notificationAppPreference.setBooleanFlag(false);
                    } else if (page.trim().equals("3")) {
                        intent = new Intent(this, CategoryActivity.class);
                        intent.putExtra("UserID", UserInfo[0]);
                        intent.putExtra("lngid", "1");
                        intent.putExtra("CID", 0);
                        intent.putExtra("ComeFrom", "");
                        stack.addParentStack(CategoryActivity.class);
                        notificationAppPreference.setUserHint(false);
                        notificationAppPreference.setBooleanFlag(false);
                    } else if (page.trim().equals("4")) {
                        intent = new Intent(this, PartSearchActivity.class);
                        intent.putExtra("UserID", UserInfo[0]);
                        intent.putExtra("FromActivity", "GCM");
                        intent.putExtra("RoleId", Integer.parseInt(UserInfo[1]));
                        intent.putExtra("lngid", "1");
                        stack.addParentStack(PartSearchActivity.class);
                        notificationAppPreference.setUserHint(false);
                        notificationAppPreference.setBooleanFlag(false);
                    } else if (page.trim().equals("5")) {
                        intent = new Intent(this, AcessoryHomeActivity.class);
                        intent.putExtra("UserID", UserInfo[0]);
                        intent.putExtra("lngid", "1");
                        intent.putExtra("RoleId", Integer.parseInt(UserInfo[1]));
                        stack.addParentStack(AcessoryHomeActivity.class);
                        notificationAppPreference.setUserHint(false);
                        notificationAppPreference.setBooleanFlag(false);
                    } else if (page.trim().equals("6")) {
                        intent = new Intent(this, AccidentalCategoryActivity.class);
                        intent.putExtra("UserID", UserInfo[0]);
                        intent.putExtra("lngid", "1");
                        intent.putExtra("CID", 0);
                        stack.addParentStack(AccidentalCategoryActivity.class);
                        notificationAppPreference.setUserHint(false);
                        notificationAppPreference.setBooleanFlag(false);
                    } else if (page.trim().equals("7")) {
                        intent = new Intent(this, FavouriteActivity.class);
                        intent.putExtra("UserID", UserInfo[0]);
                        intent.putExtra("lngid", "1");
                        stack.addParentStack(FavouriteActivity.class);
                        notificationAppPreference.setUserHint(false);
                        notificationAppPreference.setBooleanFlag(false);
                    } else if (page.trim().equals("8")) {
                        intent = new Intent(this, OrderActivity.class);
                        intent.putExtra("UserID", UserInfo[0]);
                        stack.addParentStack(OrderActivity.class);
                        notificationAppPreference.setUserHint(false);
                        notificationAppPreference.setBooleanFlag(false);
                    } else if (page.trim().equals("9")) {
                        intent = new Intent(this, ModalSearch.class);
                        intent.putExtra("UserID", UserInfo[0]);
                        intent.putExtra("lngid", "1");
                        stack.addParentStack(ModalSearch.class);
                        notificationAppPreference.setUserHint(false);
                        notificationAppPreference.setBooleanFlag(false);
                    }
                }
            }

            if (page.trim().equals("10")) {
                intent = new Intent(Intent.ACTION_VIEW);
                if (link != null) {
                    if (!link.startsWith("http") && !link.startsWith("https"))
                        link = "http://" + link;
                }
                intent.setData(Uri.parse(link));
                notificationAppPreference.setUserHint(false);
                notificationAppPreference.setBooleanFlag(false);
            }

            Random rand = new Random();
            // Ids range over all int values, so a new notification rarely shares an id with one
            // already on screen.
            int n = rand.nextInt();
            // Page "0" gets no content intent, so tapping the notification opens nothing.
            if (!page.trim().equals("0")) {
                // If the target already runs in the task, the activities above it are cleared and
                // the existing instance receives the intent instead of a new one being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                stack.addNextIntent(intent);
                // The notification id is the request code, so each notification on screen keeps
                // its own target and extras. API 31+ requires the mutability flag.
                PendingIntent pIntent = stack.getPendingIntent(n, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(pIntent);
            }
            // The notification is built first and then its expanded view is swapped for the custom
            // layout. The same random n serves as both the notify id and the pending intent's
            // request code.
            if (image != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Notification builtNotification = notificationBuilder.build();
                    builtNotification.bigContentView = notificationViews;
                    notificationManager.notify(n, builtNotification);
                } else {
                    notificationManager.notify(n, notificationBuilder.build());
                }
            } else {
                notificationManager.notify(n, notificationBuilder.build());
            }
        } catch (Exception ex) {
            // Any failure before notify, such as a null page, a bad number or a null intent, is
            // only logged and leaves no notification shown.
            ex.printStackTrace();
        }
    }

    /**
     * Registers the shared channel with low importance, red lights and vibration. On Android O and
     * later the channel's importance governs, not the builder's high priority. Creating an
     * existing channel id again does not reset settings the user changed.
     */
    private void createNotificationChannel() {
        CharSequence adminChannelName = getString(R.string.notifications_admin_channel_name);
        String adminChannelDescription = getString(R.string.notifications_admin_channel_description);

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }

    }

    /**
     * Only messages with a data payload are handled. Each field is read by key and is null when
     * absent, and every such message is logged to the database before it is displayed.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData().size() > 0) {

            String message = remoteMessage.getData().get("message");
            String page = remoteMessage.getData().get("page");
            String image = remoteMessage.getData().get("image");
            String link = remoteMessage.getData().get("link");
            String title = remoteMessage.getData().get("title");
            DatabaseHelper db = new DatabaseHelper(this);
            db.addLog(message, page, image, link);

            Bitmap networkImage = null;
            if (image != null) {
                // The download blocks this callback until it finishes or times out, so the
                // notification appears only afterwards.
                networkImage = downloadBitmap(image.toString());
            }
            if (image != null) {
                showNotification(message, networkImage, page, title, link);
            } else {
                showNotification(message, null, page, title, link);
            }
            broadcastCountUpdate(this);
        }
    }


    /**
     * Returns null whenever any step fails, including when decoding yields no bitmap, since the
     * size logging then throws into the catch. The finally block closes the stream and disconnects
     * on every path. The connect and read timeouts are 30 s each.
     */
    Bitmap downloadBitmap(String url) {
        Bitmap bm = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL aURL = new URL(url);
            conn = (HttpURLConnection) aURL.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            System.out.print(bm.getHeight() + "," + bm.getWidth());
            Log.d("height", bm.getHeight() + "");
            Log.d("width", bm.getWidth() + "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bm;
    }
}
