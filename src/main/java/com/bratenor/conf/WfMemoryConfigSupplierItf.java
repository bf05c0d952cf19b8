/*
 * Contract between memory nodes and their owning supplier: a path-keyed node registry, open-node
 * counting and the shared change notifier.
 */
package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

interface WfMemoryConfigSupplierItf extends WfUnknownItf
{	
	void PutNode(String fullPath, WfConfigKeyItf node);
	WfConfigKeyItf GetNode(String fullPath);
	boolean RemoveNode(String fullPath);
	WfConfigNotifyItf GetChangeNotifier();
	int ChildIsOpened();
	int ChildIsClosed();
	void RenameNode(String parentPath, String oldName, String newName);
}
