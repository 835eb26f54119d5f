/*
 * Checks LocalNotification scheduling against Robolectric's shadow AlarmManager, and
 * AlarmReceiver's posting against the shadow NotificationManager. Each registNotification overload
 * schedules one alarm whose PendingIntent targets AlarmReceiver and carries the text as extras. A
 * time is given either as a MM/dd/yyyy HH:mm:ss string or as a delay in seconds. When the alarm
 * fires, AlarmReceiver posts notification 6002 on the selvevik channel with a content intent that
 * relaunches UnityPlayerActivity.
 */
package com.selvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void launchUnity() {
        // A running Unity activity is set up before LocalNotification is called in any test.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static String inAnHour() {
        // Drops the milliseconds before adding an hour, because the format holds whole seconds:
        // 12:00:00.750 gives 13:00:00.000, so parsing the string back yields the exact trigger
        // time.
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() / 1000 * 1000 + 3_600_000));
    }

    private Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The shadow exposes the Intent wrapped in the alarm's PendingIntent.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void eachOverloadSchedulesTheAlarm() throws Exception {
        String time = inAnHour();
        long at = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(time).getTime();
        // The overload with a picture name returns true once the alarm is scheduled.
        assertTrue(LocalNotification.instance().registNotification("Title", "Desc", time, "icon_noti", 1, true));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        Intent withPicture = alarmIntent(scheduled);
        // The alarm fires at the parsed time, to the millisecond.
        assertEquals(at, scheduled.triggerAtTime);
        // The alarm's PendingIntent is created immutable.
        assertTrue(shadowOf(scheduled.operation).isImmutable());
        assertEquals(AlarmReceiver.class.getName(), withPicture.getComponent().getClassName());
        assertEquals("Title", withPicture.getStringExtra("contentTitle"));
        assertEquals("Desc", withPicture.getStringExtra("contentText"));
        assertEquals("icon_noti", withPicture.getStringExtra("pictureName"));

        // This overload stores its first argument as contentText and its second as contentTitle,
        // the reverse of the one above, and sets no pictureName.
        assertTrue(LocalNotification.instance().registNotification("Title", "Desc", time, false, 2));
        scheduled = alarms.getNextScheduledAlarm();
        Intent swapped = alarmIntent(scheduled);
        assertEquals(at, scheduled.triggerAtTime);
        assertEquals("Desc", swapped.getStringExtra("contentTitle"));
        assertEquals("Title", swapped.getStringExtra("contentText"));
        assertFalse(swapped.hasExtra("pictureName"));

        // Here 60 is a delay in seconds from now, so the trigger must fall between before+60000
        // and the current time+60000 ms.
        long before = System.currentTimeMillis();
        LocalNotification.instance().registNotification("Ticker", "Title", "Text", 60, true);
        ShadowAlarmManager.ScheduledAlarm delayed = alarms.getNextScheduledAlarm();
        assertTrue(delayed.triggerAtTime >= before + 60_000 && delayed.triggerAtTime <= System.currentTimeMillis() + 60_000);
        // Only this overload takes a separate ticker text, as its first argument.
        assertEquals("Ticker", alarmIntent(delayed).getStringExtra("tickerText"));
    }

    @Test
    public void unparsableOrPastTimesAreRefused() {
        // A string not in the MM/dd/yyyy HH:mm:ss form is refused with false.
        assertFalse(LocalNotification.instance().registNotification("T", "D", "tomorrow", "", 1, true));
        // A parsable time that has already passed is refused as well, and neither call schedules
        // anything.
        assertFalse(LocalNotification.instance().registNotification("T", "D", "01/01/2020 10:00:00", true, 2));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void unregistCancelsOneOrAList() {
        // Ids 1 to 3 give three separate alarms; the id selects which one is cancelled.
        for (int id = 1; id <= 3; id++) {
            LocalNotification.instance().registNotification("T", "D", inAnHour(), true, id);
        }
        assertTrue(LocalNotification.instance().unregistNotification(2));
        // Cancelling the same id twice returns false the second time, because nothing is left to
        // cancel.
        assertFalse(LocalNotification.instance().unregistNotification(2));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Takes the ids as one comma-separated string.
        LocalNotification.instance().unregistAllNotification("1,3");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmPostsNotification6002() {
        // Builds the intent an alarm would deliver and calls onReceive directly, without firing
        // the alarm.
        Intent alarm = new Intent(app, AlarmReceiver.class)
            .putExtra("tickerText", "Ticker").putExtra("contentTitle", "Bonus").putExtra("contentText", "Come back");
        new AlarmReceiver().onReceive(app, alarm);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // AlarmReceiver posts under the fixed id 6002.
        Notification posted = shadowOf(manager).getNotification(6002);
        assertEquals("selvevik", posted.getChannelId());
        assertEquals("Bonus", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        // Without a pictureName extra, the notification carries no big picture.
        assertNull(posted.extras.get(Notification.EXTRA_PICTURE));
        // From API 31 a PendingIntent without a mutability flag is refused.
        assertTrue(shadowOf(posted.contentIntent).isImmutable());
        // A tap relaunches the Unity activity with ACTION_MAIN.
        Intent launch = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());

        // Adding pictureName makes the posted notification carry a picture.
        new AlarmReceiver().onReceive(app, alarm.putExtra("pictureName", "icon_noti"));
        assertNotNull(shadowOf(manager).getNotification(6002).extras.get(Notification.EXTRA_PICTURE));
        // The second post reuses id 6002, so it replaces the first and only one notification
        // remains.
        assertEquals(1, shadowOf(manager).size());
    }
}
