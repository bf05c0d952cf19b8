/*
 * Holds an immutable latitude/longitude pair with value semantics. equals compares both fields
 * with Double.compare, so NaN equals NaN and 0.0 differs from -0.0. hashCode mixes the same bit
 * patterns, so equal objects hash alike.
 */
package com.bratenor.infra.location;

public class LocationCoordinates
{
    private final double lat;
    private final double lng;

    LocationCoordinates(double latVal, double lngVal)
    {
        lat = latVal;
        lng = lngVal;
    }

    public double lat() {
        return lat;
    }

    public double lng() {
        return lng;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (o != this) {
            if (!(o instanceof LocationCoordinates))
                result = false;
            else
            {
                final LocationCoordinates lc = (LocationCoordinates) o;
                if ((Double.compare(lat, lc.lat) != 0) ||
                    (Double.compare(lng, lc.lng) != 0))
                    result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = hashDouble(lat) + 17;
        result = (31 * result) + hashDouble(lng);
        return result;
    }
    private static int hashDouble(double val)
    {
        final long longBits = Double.doubleToLongBits(val);
        // Folds the 64-bit pattern into 32 bits by XOR of its high and low halves, the same mix
        // Double.hashCode uses.
        return (int)((longBits >>> 32) ^ longBits);
    }

    @Override public String toString() { return "(" + lat + ", " + lng + ")" ; }
}
