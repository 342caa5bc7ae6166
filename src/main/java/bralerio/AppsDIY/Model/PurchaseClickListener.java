/*
 * Shows a purchase confirmation dialog when an item is clicked. The dialog lists the item name,
 * its credit cost and CommonFragment.availablecredit, and it is addressed to
 * CommonFragment.loginname. Every value the purchase needs is captured in the constructor and
 * passed unchanged to PurchaseConfirmListener, along with the clicked view. As a result, the
 * purchase runs only when the user picks YES, and NO reaches PurchaseCancelListener, which just
 * dismisses the dialog.
 */
package bralerio.AppsDIY.Model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

class PurchaseClickListener implements View.OnClickListener {
	private final Activity activity;
	private final String itemName;
	private final int itemCredit;
	private final int itemId;
	private final Resources resources;
	private final View fragmentView;
	private final int typeMode;
	private final String pdfPath;
	private final String pdfDownload;
	private final Button pdfButton;
	/**
	 * Raw maps are only carried through to PurchaseConfirmListener and from there to
	 * CommonFragment.setPDF.
	 */
	private final HashMap pdfDic;
	private final HashMap oldpdfDic;

	PurchaseClickListener(Activity activity, String itemName, int itemCredit, int itemId, Resources resources, View fragmentView, int typeMode, String pdfPath, String pdfDownload, Button pdfButton, HashMap pdfDic, HashMap oldpdfDic) {
		this.activity = activity;
		this.itemName = itemName;
		this.itemCredit = itemCredit;
		this.itemId = itemId;
		this.resources = resources;
		this.fragmentView = fragmentView;
		this.typeMode = typeMode;
		this.pdfPath = pdfPath;
		this.pdfDownload = pdfDownload;
		this.pdfButton = pdfButton;
		this.pdfDic = pdfDic;
		this.oldpdfDic = oldpdfDic;
	}

	@Override
	public void onClick(final View v) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder( activity );
	    alertDialog.setTitle("Purchase Confirmation");

	    //create a TextView
	    TextView messageView = new TextView(activity);
	    // The remaining figure is the balance at click time; PurchaseConfirmListener updates it
	    // only after the purchase succeeds.
	    String itemInfo = " ITEM : "+ itemName +"\r\n" +
	    		" ITEM Credits : "+ itemCredit +"\r\n" +
	    		" REMAINING Credits : "+ CommonFragment.availablecredit +"\r\n\r\n" ;
	    messageView.setText( itemInfo );
	    messageView.setGravity(Gravity.CENTER_HORIZONTAL);
	    alertDialog.setView(messageView);
	    alertDialog.setMessage( CommonFragment.loginname+ ", " +
	    						 " Please confirm your request." );

	    // YES sits on the negative slot and NO on the positive one. The clicked view v is handed
	    // over so the confirm step can read its tag as a page id.
	    alertDialog.setNegativeButton("YES", new PurchaseConfirmListener( activity, itemId, itemCredit, resources, fragmentView, typeMode, pdfPath, pdfDownload, pdfButton, pdfDic, oldpdfDic, v));
			alertDialog.setPositiveButton("NO", new PurchaseCancelListener(this));

	    // Showing Alert Message
	    alertDialog.show();
		
	}

}
