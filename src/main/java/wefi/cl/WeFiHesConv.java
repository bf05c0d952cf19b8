/*
 * Static helpers that move data between arrays, ArrayLists and the com.bratenor.types wrapper
 * classes, plus a byte-array copy. None of them keeps state, so they can be called in any order.
 */
package wefi.cl;

import com.bratenor.types.Bssid;
import com.bratenor.types.MacAddress;
import com.bratenor.types.Ssid;

import java.util.ArrayList;

/**
 * Converts between arrays, lists and the com.bratenor.types wrappers; every method maps null input to
 * null, except Size.
 */
public class WeFiHesConv
{
	// Convert array to list
	public static <T> ArrayList<T> ToList(T[] a)
	{
		ArrayList<T> lst = null;
		if (a == null)
			lst = null;
		else
		{
			lst = new ArrayList<T>();
			// Element references are copied, not the elements themselves; an empty array gives an
			// empty list.
			for (int i = 0, len = a.length; i < len; i++)
				lst.add(a[i]);
		}
		return lst;
	}

	public static <T> int Size(T[] a)
	{
		// A null array gives -1 and an empty one gives 0, so callers can tell the two apart.
		return a == null ? -1 : a.length;
	}

	public static <T> T[] FromList(ArrayList<T> lst, T[] output)
	{
		// Follows ArrayList.toArray. If output is large enough, the elements are written into it
		// and the slot after the last is set to null. Otherwise a new array of output's runtime
		// type is returned.
		return lst == null ? null : lst.toArray(output);
	}

	// Bssid
	public static byte[] HessianValue(Bssid item)
	{
		return item == null ? null : item.Value();
	}

	public static Bssid HessianToBssid(byte[] item)
	{
		// The length passed is the whole array length, so every byte of item is handed to the
		// wrapper.
		return item == null ? null : new Bssid(item, item.length);
	}

	// Ssid
	public static byte[] HessianValue(Ssid item)
	{
		return item == null ? null : item.Value();
	}

	public static Ssid HessianToSsid(byte[] item)
	{
		return item == null ? null : new Ssid(item, item.length);
	}

	// MacAddress
	public static byte[] HessianValue(MacAddress item)
	{
		return item == null ? null : item.Value();
	}

	public static MacAddress HessianToMacAddress(byte[] item)
	{
		return item == null ? null : new MacAddress(item, item.length);
	}
	
	public static byte[] CloneBinary(byte[] item)
	{
		byte[] clone = null;
		if (item == null)
			clone = null;
		else
		{
			// Copies element by element into a new array, so the result shares no storage with
			// item; an empty input yields a new empty array.
			clone = new byte[item.length];
			for (int i = 0; i < item.length; i++)
				clone[i] = item[i];
		}
		return clone;
	}
}
