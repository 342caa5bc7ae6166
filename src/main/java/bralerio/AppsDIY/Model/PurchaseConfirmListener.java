package bralerio.AppsDIY.Model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import bralerio.AppsDIY.Controllers.MainViewController;
import bralerio.AppsDIY.Utils.UserFunctions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles YES in the purchase dialog: it sends the purchase and, if that succeeds, unlocks the
 * item by mode.
 */
class PurchaseConfirmListener implements DialogInterface.OnClickListener {
	private final Activity getActivity;
	private final int selitemid;
	private final int selusecredit;
	private final Resources getResources;
	private final View fragmentView;
	private final int sstypemode;
	private final String ssFinalpdfPath;
	private final String ssFinalpdfDownload;
	private final Button bbbb;
	private final HashMap ssFinalpdfDic;
	private final HashMap ssFinaloldpdfDic;
	private final View clickedView;

	PurchaseConfirmListener(Activity getActivity, int selitemid, int selusecredit, Resources getResources, View fragmentView, int sstypemode, String ssFinalpdfPath, String ssFinalpdfDownload, Button bbbb, HashMap ssFinalpdfDic, HashMap ssFinaloldpdfDic, View clickedView) {
		this.getActivity = getActivity;
		this.selitemid = selitemid;
		this.selusecredit = selusecredit;
		this.getResources = getResources;
		this.fragmentView = fragmentView;
		this.sstypemode = sstypemode;
		this.ssFinalpdfPath = ssFinalpdfPath;
		this.ssFinalpdfDownload = ssFinalpdfDownload;
		this.bbbb = bbbb;
		this.ssFinalpdfDic = ssFinalpdfDic;
		this.ssFinaloldpdfDic = ssFinaloldpdfDic;
		this.clickedView = clickedView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {

			// Sends the purchase of selitemid for selusecredit credits, using the stored email and
			// pcode. A missing JSON key lands in the JSONException branch.
			JSONObject purchaseitem = UserFunctions.setUserItemDetail(getActivity, CommonFragment.email, CommonFragment.pcode, selitemid, selusecredit);
			
			// Success needs status "1" and a remaining balance of at least
			// CommonFragment.usecredit. For example, usecredit 5 with "credit Remain" 3 changes
			// nothing.
			if (purchaseitem.getString("status").equals("1") && CommonFragment.usecredit <= purchaseitem.getInt("credit Remain")) {
				CommonFragment.availablecredit = purchaseitem.getInt("credit Remain");
				CommonFragment.setLogout(getActivity, getResources, CommonFragment.loginLayout, CommonFragment.loginpageLanguage, fragmentView);
				// Mode 1 shows or downloads the PDF. Mode 2 plays the video indexed by the clicked
				// view's Integer tag.
				if ( sstypemode == 1 ) {
					CommonFragment.setPDF(getActivity, ssFinalpdfPath, ssFinalpdfDownload, bbbb, ssFinalpdfDic, ssFinaloldpdfDic);
				} else if (sstypemode == 2 ) {
					int cas = (Integer)clickedView.getTag() ;
		        	((MainViewController)fragmentView.getContext()).setYouTube(cas);
		        	((MainViewController)fragmentView.getContext()).setBackButton();
				}
			}
			
		} catch (JSONException e) {
			Log.e("", " No credit is deducted ") ;
		} catch (Exception ex) {
			Log.e("", " Process unsuccessful") ;   
		}

		// The dialog closes on every outcome, including the caught failures.
		dialog.dismiss();
	}

}
