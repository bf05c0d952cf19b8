package com.bratenor.infra.pool;

import android.app.ActivityManager;

/**
 * The object pools of the process, by id. Pool 0 holds the RunningAppProcessInfo objects that
 * the process lists are built of.
 */
public class ObjectPoolMgr
{
	public static final int RUNNING_APP_PROCESS_INFO_POOL = 0;

	private static ObjectPool<ActivityManager.RunningAppProcessInfo> s_processInfoPool;

	private ObjectPoolMgr()
	{
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> ObjectPool<T> getObjectPool(int poolId)
	{
		if (poolId != RUNNING_APP_PROCESS_INFO_POOL)
		{
			throw new IllegalArgumentException("No object pool " + poolId);
		}
		if (s_processInfoPool == null)
		{
			s_processInfoPool = new ObjectPool<ActivityManager.RunningAppProcessInfo>(
					new ObjectPool.Factory<ActivityManager.RunningAppProcessInfo>()
					{
						@Override
						public ActivityManager.RunningAppProcessInfo create()
						{
							return new ActivityManager.RunningAppProcessInfo();
						}
					});
		}
		return (ObjectPool<T>) s_processInfoPool;
	}
}
