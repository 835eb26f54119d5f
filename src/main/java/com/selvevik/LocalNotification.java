/*
 * Schedules and cancels local notifications through AlarmManager, with each alarm delivering a
 * broadcast to AlarmReceiver. A lazily built singleton finds the current activity through the
 * UnityPlayer "currentActivity" field by reflection, falling back to the static _activity. Every
 * public method needs that activity to be non-null for its application context. One overload
 * schedules by a delay in seconds. The other two schedule by a date string and notification id,
 * and that id is the key unregistNotification later uses to cancel.
 */
package com.selvevik;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocalNotification
{
	private static LocalNotification _instance = null;
    /**
     * Fallback used only when the UnityPlayer field could not be found or read.
     */
    public static Activity _activity = null;
    
    private static Class<?> _unityPlayerClass = null;
    private static Field _unityPlayerActivityField = null;
    
    /**
     * Prefers the activity read from UnityPlayer and returns _activity when reflection is
     * unavailable or fails.
     */
    private static Activity getActivity()
    {
        if( _unityPlayerActivityField != null )
		{
			try
			{
				return (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
			}
			catch( Exception e )
			{
				Log.i("Selvevik", "error getting currentActivity: " + e.getMessage());
			}
		}
		
		return _activity;
    }
    
    /**
     * Reflection failures are only logged, so the singleton is always created, and getActivity
     * then relies on _activity.
     */
    public static LocalNotification instance()
	{
		if( _instance == null)
		{
			try
			{
				_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
				_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
			}
			catch( ClassNotFoundException e )
			{
				Log.i("Selvevik", "could not find UnityPlayer class: " + e.getMessage());
			}
			catch( NoSuchFieldException e )
			{
				Log.i("Selvevik", "could not find currentActivity field: " + e.getMessage());
			}
			catch( Exception e )
			{
				Log.i("Selvevik", "unkown exception occurred locating getActivity(): " + e.getMessage());
			}
			
			_instance = new LocalNotification();
		}
		
		return _instance;
	}
    
    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT, so a new call updates the same PendingIntent
     * and replaces any earlier alarm from this overload. For example, _delaySeconds 60 fires one
     * minute from now.
     */
    public void registNotification(String _tickerText, String _contentTitle, String _contentText, int _delaySeconds, boolean _vibrate)
    {
        Context _context = getActivity().getApplicationContext();
        
        Intent intent = new Intent(_context, AlarmReceiver.class);
        intent.putExtra("tickerText", _tickerText);
        intent.putExtra("contentTitle", _contentTitle);
        intent.putExtra("contentText", _contentText);
        // Stored under "sound", though the value passed is _vibrate.
        intent.putExtra("sound", _vibrate);
        
        AlarmManager alarmManager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
        
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, _delaySeconds);
        
        PendingIntent sender = PendingIntent.getBroadcast(_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }
    
    /**
     * The request code is notificationID, so alarms with different ids coexist and a repeated id
     * replaces the earlier alarm. alertTime is read as, for example, "12/31/2030 23:59:00" in the
     * device's default time zone.
     */
    public boolean registNotification(String alertTitle, String alertDesc, String alertTime, String alertImage, int notificationID, boolean sound)
	{
		Context _context = getActivity().getApplicationContext();
		
		Intent intent = new Intent(_context, AlarmReceiver.class);
		intent.putExtra("tickerText", alertDesc);
		intent.putExtra("contentTitle", alertTitle);
		intent.putExtra("contentText", alertDesc);
        intent.putExtra("sound", sound);
		                
        // An empty alertImage leaves out "pictureName", so the receiver shows no big picture.
        if(!"".equals(alertImage))
        {
            intent.putExtra("pictureName", alertImage);
        }
        
		AlarmManager alarmManager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(_context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Date date;
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		try
		{
			date = format.parse(alertTime);
		}
		catch(ParseException e)
		{
			return false;
		}
		
		long diff = date.getTime() - System.currentTimeMillis();
		// A time already past returns false without setting any alarm.
		if(diff < 0)
		{
			return false;
		}
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), sender);
		return true;
	}
    
    /**
     * Unlike the other date overload, this one puts alertDesc into the title and alertTitle into
     * the ticker and text.
     */
    public boolean registNotification(String alertTitle, String alertDesc, String alertTime, boolean sound, int notificationID)
	{
		Context _context = getActivity().getApplicationContext();
		
		Intent intent = new Intent(_context, AlarmReceiver.class);
		intent.putExtra("tickerText", alertTitle);
		intent.putExtra("contentTitle", alertDesc);
		intent.putExtra("contentText", alertTitle);
        intent.putExtra("sound", sound);
        
		AlarmManager alarmManager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(_context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Date date;
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		try
		{
			date = format.parse(alertTime);
		}
		catch(ParseException e)
		{
			return false;
		}
		
		long diff = date.getTime() - System.currentTimeMillis();
		if(diff < 0)
		{
			return false;
		}
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), sender);
		return true;
	}
    
    /**
     * Takes ids joined by commas, such as "3,7,12", and cancels each one in turn. parseInt throws
     * on blanks or spaces, such as "3, 7", and that stops the loop.
     */
    public void unregistAllNotification(String allID)
	{
		String[] tmpID = allID.split(",");
		for(int i=0;i < tmpID.length;i++)
		{
			int _id = Integer.parseInt(tmpID[i]);
			unregistNotification(_id);
		}
	}
    
    /**
     * PendingIntent matching ignores extras, so a bare intent aimed at AlarmReceiver with the same
     * request code finds the one that was scheduled.
     */
    public boolean unregistNotification(int notificationID)
	{
		Context _context = getActivity().getApplicationContext();
		AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(_context, AlarmReceiver.class);
		
		// FLAG_NO_CREATE returns null when no PendingIntent exists for this id, so the method
		// reports false.
		PendingIntent sender = PendingIntent.getBroadcast(_context, notificationID, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if(sender == null)
		{
			return false;
		}
		else
		{
			sender = PendingIntent.getBroadcast(_context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alarmManager.cancel(sender);
			// Cancelling the PendingIntent as well makes later FLAG_NO_CREATE lookups for this id
			// return null.
			sender.cancel();
			return true;
		}
	}
}
