package bralerio.AppsDIY.Model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Shows a confirmation dialog for the item and hands every value the purchase step needs to
 * PurchaseConfirmListener.
 */
class PurchaseClickListener implements View.OnClickListener {
	private final Activity getActivity;
	private final String itemName;
	private final int selusecredit;
	private final int selitemid;
	private final Resources getResources;
	private final View fragmentView;
	private final int sstypemode;
	private final String ssFinalpdfPath;
	private final String ssFinalpdfDownload;
	private final Button bbbb;
	private final HashMap ssFinalpdfDic;
	private final HashMap ssFinaloldpdfDic;

	PurchaseClickListener(Activity getActivity, String itemName, int selusecredit, int selitemid, Resources getResources, View fragmentView, int sstypemode, String ssFinalpdfPath, String ssFinalpdfDownload, Button bbbb, HashMap ssFinalpdfDic, HashMap ssFinaloldpdfDic) {
		this.getActivity = getActivity;
		this.itemName = itemName;
		this.selusecredit = selusecredit;
		this.selitemid = selitemid;
		this.getResources = getResources;
		this.fragmentView = fragmentView;
		this.sstypemode = sstypemode;
		this.ssFinalpdfPath = ssFinalpdfPath;
		this.ssFinalpdfDownload = ssFinalpdfDownload;
		this.bbbb = bbbb;
		this.ssFinalpdfDic = ssFinalpdfDic;
		this.ssFinaloldpdfDic = ssFinaloldpdfDic;
	}

	@Override
	public void onClick(final View v) {

		AlertDialog.Builder alertDialog2 = new AlertDialog.Builder( getActivity );
	    alertDialog2.setTitle("Purchase Confirmation");

	    //create a TextView
	    TextView msgtv = new TextView(getActivity);
	    // The remaining balance is CommonFragment.availablecredit read when the dialog opens. It
	    // is not refreshed while the dialog is shown.
	    String userpopinfo = " ITEM : "+ itemName +"\r\n" +
	    		" ITEM Credits : "+ selusecredit +"\r\n" +
	    		" REMAINING Credits : "+ CommonFragment.availablecredit +"\r\n\r\n" ;
	    msgtv.setText( userpopinfo );
	    msgtv.setGravity(Gravity.CENTER_HORIZONTAL);
	    alertDialog2.setView(msgtv);
	    alertDialog2.setMessage( CommonFragment.loginname+ ", " +
	    						 " Please confirm your request." );

	    // YES confirms the purchase. The clicked view v is passed on so mode 2 can read its tag.
	    alertDialog2.setNegativeButton("YES", new PurchaseConfirmListener( getActivity, selitemid, selusecredit, getResources, fragmentView, sstypemode, ssFinalpdfPath, ssFinalpdfDownload, bbbb, ssFinalpdfDic, ssFinaloldpdfDic, v));
			alertDialog2.setPositiveButton("NO", new PurchaseCancelListener(this));

	    // Showing Alert Message
	    alertDialog2.show();
		
	}

}
