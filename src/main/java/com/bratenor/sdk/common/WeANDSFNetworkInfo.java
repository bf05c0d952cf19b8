/*
 * Abstract base for network descriptions: it holds the operator and user relationship plus two
 * integer ranking values, all exposed through plain getters and setters, and leaves the canonical
 * name to each subclass. Unparceling goes through WeFiParcelable.readParcel rather than a
 * constructor, since this class cannot be instantiated directly.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Abstract class representing a network
 */
public abstract class WeANDSFNetworkInfo extends WeFiParcelable
{
	/**
	 * Instance constant available to subclasses when they assemble the string returned by
	 * getCanonicalName.
	 */
	protected final String CANONICAL_SEPERATOR = "/";
	
    @Override
	public String toString()
	{
		// For a freshly built default instance the rank and better parts both read -1, since
		// neither ranking has been set yet.
		StringBuilder str = new StringBuilder();
		str.append("rank:").append(m_priorityRank).
			append(",better:").append(m_substantiallyBetterThan).
			append(",oper:").append(m_operatorRelationship).
			append(",user:").append(m_userRelationship);
		
		return str.toString();		
	}

	protected NetworkOperatorRelationship m_operatorRelationship;
    protected NetworkUserRelationship m_userRelationship;

    /**
     * Both rankings start at -1 and stay there until a setter or WeANDSFNetworkHelper.setVals
     * assigns them; the setters accept any int without range checks.
     */
    protected int m_priorityRank = -1;
    protected int m_substantiallyBetterThan = -1;

	protected WeANDSFNetworkInfo(NetworkOperatorRelationship operRelation, NetworkUserRelationship userRelation)
	{
		m_operatorRelationship = operRelation;
		m_userRelationship = userRelation;
	}

	protected WeANDSFNetworkInfo()
	{
		// Subclasses that call this no-argument form get UNKNOWN for both relationships instead of
		// null.
		this(NetworkOperatorRelationship.UNKNOWN, NetworkUserRelationship.UNKNOWN);
	}
	
    /**
	 * get prio ranking
	 *
	 * @return
	 */
	public int getPriorityRank()
	{
		return m_priorityRank;
	}

	/**
	 * set priority ranking
	 *
	 * @param priorityRank
	 */
	public void setPriorityRank(int priorityRank)
	{
		this.m_priorityRank = priorityRank;
	}

	/**
	 * get operator relationship
	 * @return
	 */
	public NetworkOperatorRelationship getOperatorRelationship()
	{
		return m_operatorRelationship;
	}

	/**
	 * set operator relationship
	 * @param operatorRelationship
	 */
	public void setOperatorRelationship(NetworkOperatorRelationship operatorRelationship)
	{
		this.m_operatorRelationship = operatorRelationship;
	}

	/**
	 * get user relationship
	 * @return
	 */
	public NetworkUserRelationship getUserRelationship()
	{
		return m_userRelationship;
	}

	/**
	 * set user relationship
	 * @param userRelationship
	 */
	public void setUserRelationship(NetworkUserRelationship userRelationship)
	{
		this.m_userRelationship = userRelationship;
	}

	/**
	 * get substantially better than
	 * @return
	 */
	public int getSubstantiallyBetterThan()
	{
		return m_substantiallyBetterThan;
	}

	/**
	 * set substantially better than
	 * @param substantiallyBetterThan
	 */
	public void setSubstantiallyBetterThan(int substantiallyBetterThan)
	{
		this.m_substantiallyBetterThan = substantiallyBetterThan;
	}

	/**
	 * get canonical name
	 */
	abstract public String getCanonicalName();

    /**
     * Parcelable interface
     */
    public static final Parcelable.Creator<WeANDSFNetworkInfo> CREATOR = new Parcelable.Creator<WeANDSFNetworkInfo>()
            {
        public WeANDSFNetworkInfo createFromParcel(Parcel in)
        {
            // The cast throws ClassCastException if readParcel yields an object that is not a
            // WeANDSFNetworkInfo.
            return (WeANDSFNetworkInfo)WeFiParcelable.readParcel(in);
        }

        public WeANDSFNetworkInfo[] newArray(int size)
        {
            return new WeANDSFNetworkInfo[size];
        }
            };

}
