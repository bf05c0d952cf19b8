/*
 * Gson adapter that turns a CdmaCellLocation into a flat JSON object and back. serialize writes
 * the class name under "type" plus five integer fields taken from the getters. deserialize looks
 * up those five keys, failing on any missing one, and fills a new CdmaCellLocation through
 * setCellLocationData. The two methods must use the same key names for a round trip to work.
 */
package com.bratenor.sdk.common;

import android.telephony.cdma.CdmaCellLocation;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;

import java.lang.reflect.Type;

class GsonCdmaCellLocationAdapter implements
    JsonSerializer<CdmaCellLocation>, JsonDeserializer<CdmaCellLocation>
{
        
  protected static final LogChannel LOG = BaseLogger.getLogger();
	  
  @Override
  public JsonElement serialize(CdmaCellLocation cdmaCellLocation, Type interfaceType,
    JsonSerializationContext context)
  {
    JsonObject wrapper = new JsonObject();    
    // "type" is written, but deserialize never reads it; the value is the runtime class name of
    // the location.
    wrapper.addProperty("type", cdmaCellLocation.getClass().getName());
    wrapper.addProperty("baseStId", cdmaCellLocation.getBaseStationId());
    wrapper.addProperty("baseStLat", cdmaCellLocation.getBaseStationLatitude());
    wrapper.addProperty("baseStLng", cdmaCellLocation.getBaseStationLongitude());
    wrapper.addProperty("sysId", cdmaCellLocation.getSystemId());
    wrapper.addProperty("netId", cdmaCellLocation.getNetworkId());
    LOG.d("GsonCdmaCellLocationAdapter::serialize - wrapper=",wrapper);
    return wrapper;
  }

  @Override
  public CdmaCellLocation deserialize(JsonElement elem, Type interfaceType, JsonDeserializationContext context)
    throws JsonParseException
  {
    // The cast throws ClassCastException if the element is an array or primitive rather than an
    // object.
    JsonObject wrapper = (JsonObject)elem;
    JsonElement baseStId = get(wrapper, "baseStId");
    JsonElement baseStLat = get(wrapper, "baseStLat");
    JsonElement baseStLng = get(wrapper, "baseStLng");
    JsonElement sysId = get(wrapper, "sysId");
    JsonElement netId = get(wrapper, "netId");
    CdmaCellLocation cdmaCellLocation = new CdmaCellLocation();
    // Arguments follow setCellLocationData's order: station id, latitude, longitude, system id,
    // network id; getAsInt throws if a member is not numeric.
    cdmaCellLocation.setCellLocationData(baseStId.getAsInt(), baseStLat.getAsInt(), baseStLng.getAsInt(), sysId.getAsInt(), netId.getAsInt()); 
    LOG.d("GsonCdmaCellLocationAdapter::deserialize - cdmaCellLocation=",cdmaCellLocation);
    return cdmaCellLocation;
  }

  /**
   * Resolves a class-name string to a Class, wrapping ClassNotFoundException in
   * JsonParseException; no method shown here calls it.
   */
  public Type typeForName(final JsonElement typeElem)
  {
    try
    {
      return Class.forName(typeElem.getAsString());
    }
    catch (ClassNotFoundException e)
    {
      throw new JsonParseException(e);
    }
  }

  /**
   * A missing key, e.g. a wrapper without "netId", fails fast with a JsonParseException naming
   * that key instead of a later NullPointerException.
   */
  private JsonElement get(final JsonObject wrapper, String memberName)
  {
    final JsonElement elem = wrapper.get(memberName);
    if (elem == null) throw new JsonParseException("no '" + memberName + "' member found in CdmaCellLocation wrapper");
    return elem;
  }
}
