/*
 * Abstract hook whose single oncancel method subclasses must implement.
 */
package com.evriza.util;

public abstract class CWDlgCancel {
	public abstract void oncancel();
}
