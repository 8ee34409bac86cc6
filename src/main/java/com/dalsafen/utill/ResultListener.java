/*
 * Callback that hands an untyped list of results back to the caller.
 */
package com.dalsafen.utill;

import java.util.ArrayList;

public interface ResultListener {

	public void onResult(final ArrayList arrList);


}
