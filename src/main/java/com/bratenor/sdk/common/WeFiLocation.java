package com.bratenor.sdk.common;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeFiTimeType;

/**
 * Represents a location received from the OS and let the use be aware of the
 * time this location was received
 */
public class WeFiLocation extends WeFiParcelable implements Parcelable
{

    private double m_lat;
    private double m_long;
    private WeFiLocationProvider m_locationProvider;
    private long m_originalTime;
    private long m_weFiTime;
    private float m_accuracy;
    private float m_speed;
    private float m_bearing;

    /**
     * ctor
     */
    public WeFiLocation()
    {
    }

    /**
     * ctor
     *
     * @param location Android location object
     */
    public WeFiLocation(Location location)
    {
        // With a null location every field keeps its default: 0 for coordinates, times and floats,
        // and a null provider.
        if(null != location)
        {
            m_lat = location.getLatitude();
            m_long = location.getLongitude();
            // The time stamped by the location's source. m_weFiTime below is this process's own
            // clock when the object was built, so the two can differ.
            m_originalTime = location.getTime();
            m_weFiTime = WeFiTimeType.currentTimeMillis();
            m_accuracy = location.getAccuracy();
            m_speed = location.getSpeed();
            m_bearing = location.getBearing();
            // A null provider name is acceptable here. setLocationSource compares against
            // constants, so it never dereferences the name.
            String providerName = location.getProvider();

            // This only ever yields NETWORK or GPS. PASSIVE, FUSED and GOOGLE_API are never
            // produced from a raw Location.
            setLocationSource(providerName);
        }
    }

    /**
     * Generates a WeFiLocation copy, into a given object
     * @param wefiLocation the given object that will contain the copy
     */
    public void shallowCloneInto(WeFiLocation wefiLocation)
    {
        // A null target is silently ignored and nothing is copied.
        if (null != wefiLocation)
        {
            wefiLocation.setLatitude(getLatitude());
            wefiLocation.setLongitude(getLongitude());
            // The field is assigned directly because the class has no provider setter. The enum
            // instance is shared, not duplicated.
            wefiLocation.m_locationProvider = getLocationProvider();
            wefiLocation.setOriginalTime(getOriginalTime());
            wefiLocation.setWeFiTime(getWeFiTime());
            wefiLocation.setAccuracy(getAccuracy());
            wefiLocation.setSpeed(getSpeed());
            wefiLocation.setBearing(getBearing());
        }
    }


    /**
     * Helper method to set the last location source
     *
     * @param providerName the location provider name
     */
    private void setLocationSource(String providerName)
    {

        // The checks ignore case, so "GPS" and "gps" both match. Each constant is the receiver, so
        // a null name falls through to the final else.
        if (LocationManager.NETWORK_PROVIDER.equalsIgnoreCase(providerName) )
            m_locationProvider = WeFiLocationProvider.NETWORK;
        else if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(providerName) )
            m_locationProvider = WeFiLocationProvider.GPS;
        else if ("fused".equalsIgnoreCase(providerName))
            m_locationProvider = WeFiLocationProvider.GPS;
        else  // We don't yet know where it comes from.
            m_locationProvider = WeFiLocationProvider.NETWORK;
    }

    /**
     * Generates a string representation of the instance fields
     * @return a string representation of the instance fields
     */
    @Override
    public String toString()
    {
        // Both times are rendered through gmtTimeFromUtcMillis, so they are assumed to be UTC
        // milliseconds.
        StringBuilder result = new StringBuilder("{lat: ");

        result.append(m_lat).append(",lng: ").append(m_long).append(",Src=").append(m_locationProvider)
                .append(",WTime=").append(WeFiTimeType.TIME_MS.gmtTimeFromUtcMillis(m_weFiTime))
                .append(",OTime=").append(WeFiTimeType.TIME_MS.gmtTimeFromUtcMillis(m_originalTime))
                .append(",acc=").append(m_accuracy)
                .append(",speed=").append(m_speed).append(",bearing=").append(m_bearing).append("}");

        return result.toString();
    }

    /**
     *
     * @return m_lat the latitude
     */
    public double getLatitude()
    {
        return m_lat;
    }

    /**
     *
     * @param m_lat sets the latitude
     */
    public void setLatitude(double m_lat)
    {
        this.m_lat = m_lat;
    }

    /**
     *
     * @return m_long the longitude
     */
    public double getLongitude()
    {
        return m_long;
    }
    /**
     *
     * @param m_lon sets the longitude
     */
    public void setLongitude(double m_lon)
    {
        this.m_long = m_lon;
    }
    /**
     *
     * @return the location provider
     */
    public WeFiLocationProvider getLocationProvider()
    {
        return m_locationProvider;
    }

    /**
     *
     * @return the original time when the location was generated
     */
    public long getOriginalTime()
    {
        return m_originalTime;
    }

    /**
     *
     * @param m_originalTime sets the original time when the location was generated
     */
    public void setOriginalTime(long m_originalTime)
    {
        this.m_originalTime = m_originalTime;
    }

    /**
     *
     * @return the wefi time when the location was generated
     */
    public long getWeFiTime()
    {
        return m_weFiTime;
    }

    /**
     *
     * @param m_weFiTime sets the wefi time when the location was generated
     */
    public void setWeFiTime(long m_weFiTime)
    {
        this.m_weFiTime = m_weFiTime;
    }

    /**
     *
     * @return the location accuracy
     */
    public float getAccuracy()
    {
        return m_accuracy;
    }

    /**
     *
     * @param m_accuracy sets the location accuracy
     */
    public void setAccuracy(float m_accuracy)
    {
        this.m_accuracy = m_accuracy;
    }

    /**
     *
     * @return the location speed
     */
    public float getSpeed()
    {
        return m_speed;
    }

    /**
     *
     * @param m_speed sets the location speed
     */
    public void setSpeed(float m_speed)
    {
        this.m_speed = m_speed;
    }

    /**
     *
     * @return the location bearing
     */
    public float getBearing()
    {
        return m_bearing;
    }

    /**
     *
     * @param m_bearing sets the location bearing
     */
    public void setBearing(float m_bearing)
    {
        this.m_bearing = m_bearing;
    }

    /**
     * Simple parcelable class creation support
     * @param in the parcel to read from
     */
    private WeFiLocation(Parcel in)
    {
        // The fields are filled by the inherited readFromParcel. Field order must match whatever
        // wrote the parcel.
        readFromParcel(in);
    }
    /**
     * Allows the object to be converter to Parcelable
     *
     */
    public static final Parcelable.Creator<WeFiLocation> CREATOR = new Parcelable.Creator<WeFiLocation>()
    {
        // This is the reverse of writing the object to a Parcel. It is required by Parcelable for
        // IPC and Bundle transport.
        public WeFiLocation createFromParcel(Parcel in)
        {
            return new WeFiLocation(in);
        }

        public WeFiLocation[] newArray(int size)
        {
            return new WeFiLocation[size];
        }
    };


}
