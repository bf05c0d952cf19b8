/*
 * Hands out a new Hessian client on each call, and each client holds the state of one request.
 */
package com.bratenor.cross.factories.hessian;

import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesFactoryItf;

public class WeFiHesFactory implements WfHesFactoryItf {

	@Override
	public WfHesClientItf AllocateHessianClient () {
    
		WeFiHesClient ans = new WeFiHesClient ();
		return ans;
	}
}
