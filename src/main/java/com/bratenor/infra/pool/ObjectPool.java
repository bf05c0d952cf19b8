package com.bratenor.infra.pool;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * A pool of reusable objects. Objects lent with borrowObject are active until they are handed
 * back; objects the pool did not lend are left alone when a list is handed back.
 */
public class ObjectPool<T>
{
	/**
	 * Makes the pool's new objects.
	 */
	public interface Factory<T>
	{
		T create();
	}

	private final Factory<T> m_factory;

	private final ArrayList<T> m_idle = new ArrayList<T>();

	private final IdentityHashMap<T, Boolean> m_active = new IdentityHashMap<T, Boolean>();

	public ObjectPool(Factory<T> factory)
	{
		m_factory = factory;
	}

	/**
	 * @return an idle object of the pool, or a new one when none is idle
	 */
	public synchronized T borrowObject()
	{
		T obj = m_idle.isEmpty() ? m_factory.create() : m_idle.remove(m_idle.size() - 1);
		m_active.put(obj, Boolean.TRUE);
		return obj;
	}

	/**
	 * Takes back those of the given objects that the pool lent.
	 */
	public synchronized void returnObjects(List<T> objects)
	{
		for (T obj : objects)
		{
			if (m_active.remove(obj) != null)
			{
				m_idle.add(obj);
			}
		}
	}

	/**
	 * @return the number of objects lent and not yet handed back
	 */
	public synchronized int getNumActive()
	{
		return m_active.size();
	}
}
