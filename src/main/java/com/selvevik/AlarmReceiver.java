/*
 * Builds and posts a local notification when an alarm broadcast arrives, using the title, text,
 * ticker and optional picture name carried as intent extras. It first wakes the screen with a
 * timed wake lock and picks the small icon. It then makes a tap reopen the app's launcher
 * activity. On Android O and later it creates the "selvevik" channel if needed and builds a
 * notification bound to it. An exception in any of these steps is logged and ends the handler.
 */
package com.selvevik;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override 
    public void onReceive(Context context, Intent intent)
    {
        // Each extra is null when the scheduling intent did not set it, and the builder then shows
        // nothing for that field.
        String ticker = intent.getStringExtra("tickerText");
        String contentTitle = intent.getStringExtra("contentTitle");
        String contentText = intent.getStringExtra("contentText");
        
        Log.i("LocalNotification", "Received Alaram : " + ticker);
        
        try
        {
            PowerManager poman = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = poman.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK , "Selvevik");
            // The 15 second timeout lets the lock expire on its own if an exception skips the
            // release at the end.
            wakeLock.acquire(15000);
            
            Resources res = context.getResources();
            // getIdentifier returns 0 when no drawable named "icon_noti" exists, so the app's own
            // launcher icon is used instead.
            int icon = res.getIdentifier("icon_noti", "drawable", context.getPackageName());
            if(icon == 0)
            {
                ApplicationInfo appinfo = context.getApplicationInfo();
                icon = appinfo.icon;
            }
            
            
            PackageManager pm = context.getPackageManager();
            // The launcher intent is reused with single-top and reorder-to-front flags, so a tap
            // brings an existing app task forward instead of stacking a new copy.
            Intent reTurnIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            reTurnIntent.setPackage(null);
            reTurnIntent.setAction(Intent.ACTION_MAIN);
            reTurnIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            reTurnIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            
            // Request code 0 is shared by every alarm, so all notifications carry the same tap
            // action.
            PendingIntent launchIntent = PendingIntent.getActivity(context, 0, reTurnIntent, PendingIntent.FLAG_IMMUTABLE);

            intent.getBooleanExtra("sound", false);
                        
            NotificationCompat.Builder acNotification = new NotificationCompat.Builder(context);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);

            // notification channel registration and channel specific notification creation
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            // From Android O a notification needs a channel. The channel is created once: its name
            // comes from the contentTitle of the first alarm, and later alarms reuse it unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager.getNotificationChannel("selvevik") == null) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel("selvevik", contentTitle, importance);
                    channel.enableVibration(true);
                    // Vibration pattern values are milliseconds that alternate between waiting and
                    // vibrating, starting with a 100 ms wait.
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(channel);
                }
                // Replaces the builder made above with one bound to the "selvevik" channel.
                acNotification = new NotificationCompat.Builder(context, "selvevik");
                acNotification.setContentIntent(launchIntent);
                acNotification.setSmallIcon(icon);
                acNotification.setTicker(ticker);
                acNotification.setWhen(System.currentTimeMillis());
                acNotification.setLargeIcon(largeIcon);
                acNotification.setAutoCancel(true);
                acNotification.setContentTitle(contentTitle);
                acNotification.setContentText(contentText);
                // On O and later the channel importance decides how the notification is presented,
                // so this priority mainly matters on older releases.
                acNotification.setPriority(NotificationCompat.PRIORITY_HIGH);
                acNotification.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            }else{
                acNotification.setContentIntent(launchIntent);
                acNotification.setSmallIcon(icon);
                acNotification.setTicker(ticker);
                acNotification.setWhen(System.currentTimeMillis());
                acNotification.setLargeIcon(largeIcon);
                acNotification.setAutoCancel(true);
                acNotification.setContentTitle(contentTitle);
                acNotification.setContentText(contentText);
                acNotification.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
            
            // The picture is looked up by drawable name in this package and shown in the expanded
            // big-picture view.
            if(intent.hasExtra("pictureName"))
            {
                String pictureName = intent.getStringExtra("pictureName");
                int picture = res.getIdentifier(pictureName, "drawable", context.getPackageName());
                final Bitmap bigPicture = BitmapFactory.decodeResource(context.getResources(), picture);

                NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
                bps.bigPicture(bigPicture);
                acNotification.setStyle(bps);
            }
            
            // The fixed id 6002 means each new notification replaces the one still showing, rather
            // than stacking.
            notificationManager.notify(6002, acNotification.build());
            wakeLock.release();
        }catch(Exception ex)
        {
            Log.e("LocalNotification", "Error LocalNotification : " + ex.getMessage());
        }
    }
}
