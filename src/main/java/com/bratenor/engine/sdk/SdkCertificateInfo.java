/*
 * Builds an SDK key's details from an encrypted key string: it trims the string, decrypts it with
 * a built-in RSA public key and parses "expiry,level,id". Parse or decrypt failures are only
 * logged and leave the fields null, which isValid reports as INVALID_KEY. isValid then checks, in
 * order, presence of all fields, expiry against the current time and whether the key's level bits
 * cover the requested ones.
 */
package com.bratenor.engine.sdk;

import android.text.format.Time;
import android.util.Log;

import com.bratenor.base.RsaMethods;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFResults;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

public class SdkCertificateInfo {
	private static final String s_Seperator = ",";
	
	protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);
	/**
	 * s_mod and s_exp are the modulus and exponent passed to RSAPublicKeySpec in CreatePublicKey;
	 * static fields initialise in text order, so these must stay above s_pubKey or the key would
	 * be built from nulls.
	 */
	private static final BigInteger s_mod = new BigInteger("84750435675222964113627084315280287353103538243030432027981073199550048124419");
	private static final BigInteger s_exp = new BigInteger("65537");
	
	private Time m_expirationDate;
	private Long m_maxLevel;
	private Long m_uniqueId;	
	
	private static final PublicKey s_pubKey = CreatePublicKey();
		
	public SdkCertificateInfo(String encryptedKey) {
		extractEncryptedKey(encryptedKey);
	}

	/**
	 * Any exception here, such as a string shorter than five characters or a failed decryption, is
	 * logged and extractText never runs, so all three fields stay null.
	 */
	private void extractEncryptedKey(String encryptedKey) {
		try {
			// the last 5 characters are not part of the encrypted certificate
			String pureEncdKey = encryptedKey.substring(0, encryptedKey.length() - 5);
			String pureEncdKey1 = new String(pureEncdKey.getBytes(), "ASCII");
			RsaMethods rsaMethods = new RsaMethods(s_pubKey, null, "ASCII");
			String cert = rsaMethods.decryptBase64ToString(pureEncdKey1);
			
			extractText(cert);			
		} catch (Exception e) {
			LOG.e(Log.getStackTraceString(e));
		}	
	}
	
	/**
	 * Deletes every digit and reports whether anything is left, so "20" is valid, "2a" is not, and
	 * an empty string counts as valid.
	 */
	private boolean containOnlyValidChars(String txt) {
		boolean valid = true;
		String sourceTxt = txt;
		String[] validChars = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		for (String chr : validChars) {
			sourceTxt = sourceTxt.replace(chr, "");
		}
		if (sourceTxt.length() != 0) {
			valid = false;
		}
		
		return valid;
	}
	
	/**
	 * Fields are cleared first and assigned together only after all three sections parse, so a
	 * missing section or a non-numeric level or id leaves every field null. The first section must
	 * be digits only before Time.parse reads it; e.g. a digits-only date followed by ",7,42" gives
	 * level 7 and id 42.
	 */
	private void extractText(String txt) {
		m_expirationDate = null;
		m_uniqueId = null;
		m_maxLevel = null;
				
		try {
			String[] sections = txt.split(s_Seperator);
			
			sections[0] = sections[0].replace(s_Seperator, "");
			Time expTime = new Time();
			if (containOnlyValidChars(sections[0])) {
				expTime.parse(sections[0]);
				LOG.i("sections[0]="+sections[0]+", expTime="+expTime.toString());

				sections[1] = sections[1].replace(s_Seperator, "");
				Long maxLevel = new Long(sections[1]);
				LOG.i("sections[1]="+sections[1]+", maxLevel="+maxLevel.toString());

				sections[2] = sections[2].replace(s_Seperator, "");
				Long uniqueId = Long.valueOf(sections[2]);
				LOG.i("sections[2]="+sections[2]+", uniqueId="+uniqueId.toString());

				m_expirationDate = expTime;
				m_maxLevel = maxLevel;
				m_uniqueId = uniqueId;					
			} else {
				LOG.i("sections[0] is not valid!");
			}
		} catch (Exception e) {
			LOG.e(Log.getStackTraceString(e));
		}
	}	

	/**
	 * Objects built this way have no level, so isValid returns INVALID_KEY for them.
	 */
	public SdkCertificateInfo(Long id, Time exp) {
		m_uniqueId = id;
		m_expirationDate = exp;
	}
	
	public void setUniqueId(Long uniqueId) {
		m_uniqueId = uniqueId;
	}

	public Long uniqueId() {
		return m_uniqueId;
	}

	public void setExpirationDate(Time expirationDate) {
		m_expirationDate = expirationDate;
	}

	public Time expirationDate() {
		return m_expirationDate;
	}

	/**
	 * The test equals level & ~m_maxLevel: with m_maxLevel 7 and level 5, xor is 2 and 2 & 5 is 0,
	 * so it matches; with m_maxLevel 5 and level 6, xor is 3 and 3 & 6 is 2, so it fails.
	 */
	private boolean levelMatch(Long level) {
		boolean matches = true;

		// any requested level bit that is missing from the certificate's level fails the match
		if (((m_maxLevel ^ level) & level) != 0) {
			LOG.w("Certificate key level is lower than requested functionality key!");
			matches = false;
		}

		return matches;
	}

	/**
	 * Needs a non-null expiration date; a key whose expiry equals the current time counts as
	 * expired, since after is then false.
	 */
	public boolean isExpired() {
		boolean expired = false;

		Time nowTime = new Time();
		nowTime.set(WeFiTimeType.currentTimeMillis());
		if (m_expirationDate.after(nowTime) == false) {
			LOG.w("Sdk key expired");
			expired = true;
		}

		return expired;
	}

	/**
	 * The null check runs first so isExpired and levelMatch never see null fields; an expired key
	 * reports KEY_EXPIRED even when its level is also too low.
	 */
	public WeANDSFResults isValid(Long level) {
		WeANDSFResults results;
		if (m_expirationDate == null || m_maxLevel == null || m_uniqueId == null) {
			results = WeANDSFResults.INVALID_KEY;
		} else {
			results = WeANDSFResults.OK;
			if(isExpired()) {
				results = WeANDSFResults.KEY_EXPIRED;
			} else if(levelMatch(level) == false) {
				results = WeANDSFResults.KEY_LEVEL_TOO_LOW;
			}
		}
		return results;
	}
	
	private static PublicKey CreatePublicKey() {
		PublicKey pubKey = null;
		
		try {
	        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(s_mod, s_exp);
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        pubKey = keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			LOG.e(Log.getStackTraceString(e));
		}
        
        return pubKey;
	}
}
