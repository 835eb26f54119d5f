/*
 * Callback that collects attribution data for AppsFlyerLib. On success it merges the new entries
 * into the shared map, writes the map as JSON under "deeplinkAttribution" and calls access$5100.
 * On failure it writes the map and calls onAttributionFailure, but only when AppsFlyerLib.ˏॱ is
 * set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1
  implements s.c_2
{
  private AppsFlyerLib ˎ;
  private Map<String, String> ˋ;
  private WeakReference<Context> ॱ;

  AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map<String, String> attributionData, WeakReference<Context> contextReference)
  {
    ˎ = appsFlyerLib;
    ˋ = attributionData;
    ॱ = contextReference;
  }
  
  private void ˋ(Map<String, String> data)
  {
    // The context is weakly held, so once it has been collected the JSON is simply not written.
    if (ॱ.get() != null)
    {
      String json = new JSONObject(data).toString();
      AppsFlyerLib.access$3400(ॱ.get(), "deeplinkAttribution", json);
    }
  }
  
  @Override
  public final void ˎ(String error)
  {
    if (AppsFlyerLib.ˏॱ != null)
    {
      ˋ(ˋ);
      AppsFlyerLib.ˏॱ.onAttributionFailure(error);
    }
  }
  
  @Override
  public final void ˊ(Map<String, String> data)
  {
    // Incoming values overwrite any entry already in ˋ under the same key, so the map written next
    // holds the newest value per key.
    Iterator<String> keys = data.keySet().iterator();
    while (keys.hasNext())
    {
      String key = keys.next();
      ˋ.put(key, data.get(key));
    }
    ˋ(ˋ);
    AppsFlyerLib.access$5100(ˋ);
  }
}
