package com.bratenor.engine;

/**
 * One entry of the browsing history that a ClickstreamItf reads and exports. Nothing in the
 * engine reads the history yet, so an entry carries no data of its own.
 */
public class ClickstreamEntry
{
}
