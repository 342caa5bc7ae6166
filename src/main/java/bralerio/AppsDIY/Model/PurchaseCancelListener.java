/*
 * Closes the purchase dialog and does nothing else; PurchaseClickListener wires it to the NO
 * button.
 */
package bralerio.AppsDIY.Model;

import android.content.DialogInterface;

class PurchaseCancelListener implements DialogInterface.OnClickListener {
	PurchaseCancelListener(PurchaseClickListener owner) {}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
