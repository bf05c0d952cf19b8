/*
 * Immutable LTE cell identity: the constructor sets all five integers once, the getters return
 * them, and equals, hashCode and toString all work over the same five fields, so equal identities
 * hash alike and can serve as map keys.
 */
package com.bratenor.sdk.common;

/**
 * LTE cell identity with API to access the fields
 */
public final class WeFiCellIdentityLte
{
	public WeFiCellIdentityLte(int mcc, int mnc, int ci, int pci, int tac)
	{
		mMcc = mcc;
		mMnc = mnc;
		mCi = ci;
		mPci = pci;
		mTac = tac;
	}

	public int getMcc()
	{
		return mMcc;
	}

	public int getMnc()
	{
		return mMnc;
	}

	public int getCi()
	{
		return mCi;
	}

	public int getPci()
	{
		return mPci;
	}

	public int getTac()
	{
		return mTac;
	}


	@Override
	public int hashCode()
	{
		int result = 1;
		// Folds the fields in with multiplier 31 from a seed of 1: ci=1, mcc=2, mnc=3, pci=4,
		// tac=5 gives 32, 994, 30817, 955331, then 29615266.
		result = 31 * result + mCi;
		result = 31 * result + mMcc;
		result = 31 * result + mMnc;
		result = 31 * result + mPci;
		result = 31 * result + mTac;
		return result;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof WeFiCellIdentityLte))
			return false;

		WeFiCellIdentityLte o = (WeFiCellIdentityLte)other;

		if (mMcc != o.mMcc || mMnc != o.mMnc || mCi != o.mCi || mPci != o.mPci || mTac != o.mTac)
			return false;

		return true;
	}

	@Override
	public String toString()
	{
		return "WeFiCellIdentityLte:{" +
			" mMcc=" + mMcc +
			" mMnc=" + mMnc +
			" mCi=" + mCi +
			" mPci=" + mPci +
			" mTac=" + mTac + "}";
	}

	private final int mCi;     // Cell Identity
	private final int mPci;    // Physical Cell Id
	private final int mTac;    // Tracking Area Code
	private final int mMcc;    // Mobile Country Code
	private final int mMnc;    // Mobile Network Code
}
