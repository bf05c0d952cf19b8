/*
 * Connect-data setter that adds the cell operator and data channel flags to the shared setter
 * calls.
 */
package com.bratenor.srvr;

public interface DataSetterConnectItf extends DataSetterRegisterAndConnectItf
{
	void SetCellOperator(String cellOperator);
	void RaiseDataChannelFlag (TDataChannelFlag flagId);
}
