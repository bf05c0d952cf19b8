/*
 * Enumerates two filter choices: level one only, or every level.
 */
package com.bratenor.core.type;

public enum TApLevelFilter   // NTMD
{
	ALV_LEVEL_ONE_ONLY,
	ALV_ALL_LEVELS
}
