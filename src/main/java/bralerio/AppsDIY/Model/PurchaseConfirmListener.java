/*
 * Handles the YES choice of the purchase dialog by recording the purchase through
 * UserFunctions.setUserItemDetail and, on success, unlocking the item. Success needs status "1"
 * and a remaining credit at least CommonFragment.usecredit. The code then stores the new balance,
 * refreshes the logout area, and lets typeMode choose the content: 1 opens the PDF through
 * CommonFragment.setPDF, 2 opens a YouTube page in MainViewController. Failures are only logged,
 * and the dialog is dismissed afterwards either way.
 */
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

class PurchaseConfirmListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final int itemId;
	private final int itemCredit;
	private final Resources resources;
	private final View fragmentView;
	private final int typeMode;
	private final String pdfPath;
	private final String pdfDownload;
	private final Button pdfButton;
	private final HashMap pdfDic;
	private final HashMap oldpdfDic;
	private final View clickedView;

	PurchaseConfirmListener(Activity activity, int itemId, int itemCredit, Resources resources, View fragmentView, int typeMode, String pdfPath, String pdfDownload, Button pdfButton, HashMap pdfDic, HashMap oldpdfDic, View clickedView) {
		this.activity = activity;
		this.itemId = itemId;
		this.itemCredit = itemCredit;
		this.resources = resources;
		this.fragmentView = fragmentView;
		this.typeMode = typeMode;
		this.pdfPath = pdfPath;
		this.pdfDownload = pdfDownload;
		this.pdfButton = pdfButton;
		this.pdfDic = pdfDic;
		this.oldpdfDic = oldpdfDic;
		this.clickedView = clickedView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {

			// Sends the purchase of itemId for itemCredit credits, using the stored email and
			// pcode. A missing JSON key lands in the JSONException branch.
			JSONObject purchaseitem = UserFunctions.setUserItemDetail(activity, CommonFragment.email, CommonFragment.pcode, itemId, itemCredit);
			
			// Example: with usecredit 5, a reply of status "1" and credit Remain 3 unlocks
			// nothing. The same reply with credit Remain 8 succeeds and stores 8 as the new
			// balance.
			if (purchaseitem.getString("status").equals("1") && CommonFragment.usecredit <= purchaseitem.getInt("credit Remain")) {
				CommonFragment.availablecredit = purchaseitem.getInt("credit Remain");
				// Runs after availablecredit is set, so anything it reads from CommonFragment sees
				// the new balance.
				CommonFragment.setLogout(activity, resources, CommonFragment.loginLayout, CommonFragment.loginpageLanguage, fragmentView);
				if ( typeMode == 1 ) {
					CommonFragment.setPDF(activity, pdfPath, pdfDownload, pdfButton, pdfDic, oldpdfDic);
				} else if (typeMode == 2 ) {
					// The tag must be an Integer page id. A missing tag, or a context that is not
					// a MainViewController, throws and lands in the generic Exception branch.
					int pageId = (Integer)clickedView.getTag() ;
		        	((MainViewController)fragmentView.getContext()).setYouTube(pageId);
		        	((MainViewController)fragmentView.getContext()).setBackButton();
				}
			}
			
		} catch (JSONException e) {
			// Reached on a reply that cannot be read, such as a missing status or credit Remain
			// key, before any local state changes.
			Log.e("", " No credit is deducted ") ;
		} catch (Exception ex) {
			Log.e("", " Process unsuccessful") ;   
		}

		// Reached after success, refusal or any caught exception, so the dialog closes in each of
		// those cases.
		dialog.dismiss();
	}

}
