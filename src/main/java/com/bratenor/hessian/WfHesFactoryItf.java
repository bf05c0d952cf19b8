package com.bratenor.hessian;

/**
 * Gives out Hessian clients; each call of AllocateHessianClient makes a new one.
 */
public interface WfHesFactoryItf
{
	public WfHesClientItf AllocateHessianClient();
}
