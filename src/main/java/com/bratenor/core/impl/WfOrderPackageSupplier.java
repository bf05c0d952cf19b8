/*
 * Wraps another package supplier so that the package list starts with the current package and
 * holds no other entry whose name matches it, ignoring case. GetCurrentPackage simply passes
 * through, and a null list or null current package returns the wrapped result unchanged.
 */
package com.bratenor.core.impl;

import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;

import java.util.ArrayList;

public class WfOrderPackageSupplier implements WfPackageSupplierItf {

	public static WfOrderPackageSupplier Create(WfPackageSupplierItf realSupplier) {
		WfOrderPackageSupplier self = new WfOrderPackageSupplier(realSupplier);
		return self;
	}
	
	/*[[ Implementing WfPackageSupplierItf */
	@Override
	public ArrayList<WfPackageItf> GetPackages() {
		ArrayList<WfPackageItf> pkgs = mRealSupplier.GetPackages();
		if (pkgs == null) {
			return null;
		}
		WfPackageItf current = mRealSupplier.GetCurrentPackage();
		if (current == null) {
			return pkgs;
		}
		String currentName = current.Name();
		// The supplier's own list is modified in place. The loop stops above index 0, so the
		// inserted current package is kept while same-named copies are removed: [a, B, c] with
		// current b becomes [b, a, c].
		pkgs.add(0, current);
		for(int i = pkgs.size() - 1; i > 0; i--) {
			WfPackageItf pkg = pkgs.get(i);
			String name = pkg.Name();
			if (EqualsIgnoreCase(name, currentName)) {
				pkgs.remove(i);
			}
		}
		return pkgs;
	}
	
	@Override
	public WfPackageItf GetCurrentPackage() {
		return mRealSupplier.GetCurrentPackage();
	}
	/*]] */

	/*[[ Construction */
	private WfOrderPackageSupplier(WfPackageSupplierItf realSupplier) {
		mRealSupplier = realSupplier;
	}
	/*]] */

	private static boolean EqualsIgnoreCase(String s1, String s2) {
		boolean result = false;;
		if (s1 == null) {
			if (s2 == null) {
				result = true;
			}
		} else if (s2 != null) {
			result = s1.equalsIgnoreCase(s2);
		}
		return result;
	}
	
	private WfPackageSupplierItf mRealSupplier;
}
