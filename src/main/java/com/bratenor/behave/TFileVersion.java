/*
 * Holds the version tags for the behaviour storage meta file. Storage writes fileVersion as the
 * meta file's first 32-bit int and compares it on load. Any other value makes Storage reset to an
 * empty meta file with a zero item count.
 */
package com.bratenor.behave;

/**
 * Package-private, so only classes in this package can reach these constants.
 */
class TFileVersion {
public static final int EFileVersion01 = 0xABCD0001;
public static final int EFileVersion02 = 0xABCD0002;
public static final int EFileVersion03 = 0xABCD0003;
public static final int EFileVersion04 = 0xABCD0004;
public static final int EFileVersion05 = 0xABCD0005;
public static final int EFileVersion06 = 0xABCD0006;
public static final int EFileVersion07 = 0xABCD0007;
public static final int EFileVersion08 = 0xABCD0008;
public static final int EFileVersion09 = 0xABCD0009;
public static final int EFileVersion0A = 0xABCD000A;
public static final int EFileVersion0B = 0xABCD000B;
public static final int EFileVersion0C = 0xABCD000C;
public static final int EFileVersion0D = 0xABCD000D;
public static final int EFileVersion0E = 0xABCD000E;
public static final int EFileVersion0F = 0xABCD000F;
public static final int EFileVersion10 = 0xABCD0010;
public static final int EFileVersion11 = 0xABCD0011;
public static final int EFileVersion12 = 0xABCD0012;
public static final int EFileVersion13 = 0xABCD0013;
public static final int EFileVersion14 = 0xABCD0014;
public static final int EFileVersion15 = 0xABCD0015;
public static final int EFileVersion16 = 0xABCD0016;
public static final int EFileVersion17 = 0xABCD0017;
public static final int EFileVersion18 = 0xABCD0018;
public static final int EFileVersion19 = 0xABCD0019;
public static final int EFileVersion20 = 0xABCD0020;
public static final int EFileVersion21 = 0xABCD0021;
public static final int EFileVersion22 = 0xABCD0022;
public static final int EFileVersion23 = 0xABCD0023;
public static final int EFileVersion24 = 0xABCD0024;
public static final int EFileVersion25 = 0xABCD0025;
public static final int EFileVersion26 = 0xABCD0026;
public static final int EFileVersion27 = 0xABCD0027;
public static final int EFileVersion28 = 0xABCD0028;

/**
 * Changing this makes every existing meta file fail the check in Storage.DoLoad.
 * CreateEmptyItemsFile then deletes the data file and sets the count to zero instead of reading
 * old records.
 */
public static final int fileVersion = EFileVersion28; // current write/read version
}
