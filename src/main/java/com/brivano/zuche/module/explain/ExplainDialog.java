/*
 * An AlertDialog subclass that only passes its context to the superclass.
 */
package com.brivano.zuche.module.explain;

import android.app.AlertDialog;
import android.content.Context;

public class ExplainDialog extends AlertDialog {

	protected ExplainDialog(Context context) {
		super(context);
	}

}
