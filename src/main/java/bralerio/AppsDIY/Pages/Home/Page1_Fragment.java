/*
 * Builds the content for slot 1 from the shared PagesManager page list. onCreateView scans
 * pagesObj in order, takes each page's defaultLanguage map, and at the first Page_ID equal to
 * subpageIds[1] runs the CommonFragment builders chosen by that page's DisplayType. For types 41,
 * 27, 56 and 59 a GestureDetector is created with this fragment as listener, and the ViewFlipper
 * from CommonFragment.setflipper() is kept for onFling. An ArrayIndexOutOfBoundsException that
 * escapes the scan swaps the content for a button that relaunches the app; pageId, displayType and
 * isSearch remain set for callers.
 */
package bralerio.AppsDIY.Pages.Home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import bralerio.AppsDIY.Controllers.PagesManager;
import bralerio.AppsDIY.Model.CommonFragment;
import bralerio.AppsDIY.Pages.DIY_PageContentFragment;

import java.util.HashMap;

import net.bralerio.appdiy.crown.R;

/**
 * Builds the home page for slot 1: it shows the page whose ID is at index pageNum of subpageIds,
 * and a flipper on that page can be swiped.
 */
public class Page1_Fragment extends DIY_PageContentFragment implements
		GestureDetector.OnGestureListener {

	/**
	 * Inflated root, handed to each builder and returned from onCreateView.
	 */
	private View fragmentView;
	/**
	 * Container inside fragmentView that receives the built views or the restart button.
	 */
	private LinearLayout contect;
	/**
	 * Slot index into subpageIds, fixed at 1 here.
	 */
	private int pageNum = 1;
	/**
	 * Holds the Page_ID of the matched page, or of the last page scanned when none matched.
	 */
	public int pageId;
	/**
	 * Set only on a match; otherwise it keeps its prior value, 0 at first.
	 */
	public int displayType;
	/**
	 * Set only by the flipper cases of the switch and used by onFling.
	 */
	private ViewFlipper viewFlipper;
	/**
	 * Its listener is this fragment, so flings on the flipper end up in onFling.
	 */
	private GestureDetector  gestureDetector;
	/**
	 * Keeps its earlier value when the page has no Search entry, because the failed unboxing of
	 * null is swallowed.
	 */
	public boolean isSearch = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The framework attaches the returned view to container, hence attachToRoot false.
		fragmentView = inflater.inflate(R.layout.contect, container, false);
		contect = (LinearLayout) fragmentView.findViewById(R.id.contect);
		// Reset for each page: a page without old data gets null
		HashMap<?, ?> oldpageLanguage = null; 
		// Only ArrayIndexOutOfBoundsException is caught; a NullPointerException from a missing
		// page map or Page_ID reaches the caller.
		try {
			// The first page whose ID matches ends the scan, so duplicates further on are skipped;
			// with no pages, subpageIds is not read and nothing is added.
			for (int i = 0; i < PagesManager.SharedPagesManager().pagesObj.length; i++) {

				HashMap<?, ?> pageDic = (HashMap<?, ?>) PagesManager.SharedPagesManager().pagesObj[i];
				// Only the defaultLanguage entry of each page map is used.
				HashMap<?, ?> pageLanguage = (HashMap<?, ?>) pageDic.get(PagesManager.SharedPagesManager().defaultLanguage);
				
				//Getting Old Data
				HashMap<?, ?> oldpageDic = null;  
				try{
					// A missing or null entry in oldpagesObj leaves this page without old data.
					oldpageDic = (HashMap<?, ?>) PagesManager.SharedPagesManager().oldpagesObj[i];
					// Old data is taken by position i, matching the page at the same index, not by
					// Page_ID.
					oldpageLanguage = (HashMap<?, ?>) oldpageDic.get(PagesManager.SharedPagesManager().defaultLanguage);
				}catch(NullPointerException | ArrayIndexOutOfBoundsException e ){
					oldpageLanguage = null;
					
				}
				
				// Unboxing into int means a missing Page_ID throws NullPointerException here.
				pageId = (Integer) pageLanguage.get("Page_ID");
				// If subpageIds has fewer than two entries, this also ends at the restart button.
				if(pageId == PagesManager.SharedPagesManager().subpageIds[pageNum]){
					displayType = (Integer) pageLanguage.get("DisplayType");
					
					try{
						isSearch = (Boolean) pageLanguage.get("Search");	
					}catch(NullPointerException e){
						
					}
					// Any DisplayType without a case leaves the container as inflated.
					switch(displayType){
					case 41:
						// The detector is built first because the flipper builder takes it;
						// setflipper() is read after that call.
						gestureDetector = new GestureDetector(this);
						CommonFragment.setSmallFlipper(getActivity(), getResources(), contect, pageLanguage, fragmentView, pageId, gestureDetector);
						viewFlipper = CommonFragment.setflipper();
						
						CommonFragment.setAboutUsView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						break;
					case 27:
						gestureDetector = new GestureDetector(this);
						CommonFragment.setFullScreenViewFlipper(getActivity(), getResources(), contect, pageLanguage, fragmentView, pageId, gestureDetector);
						viewFlipper = CommonFragment.setflipper();
						break;
					case 44: 
						CommonFragment.setScrollView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						CommonFragment.setMapList(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						break;
					case 43: 
						CommonFragment.setGallaryGridView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						break;
					case 35:
						CommonFragment.setImageView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						CommonFragment.setProductWebView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						break;
					case 42:
						CommonFragment.sethScrollView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						CommonFragment.setRealContect(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						CommonFragment.setTitleBar(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						CommonFragment.setProductGridView(getActivity(), getResources(), fragmentView ,0);
						CommonFragment.getProductSelection(0, pageLanguage);
						break;
					case 52:
						CommonFragment.setYoutbeGridView(getActivity(), getResources(), contect, fragmentView);
						break;
					case 55:
						CommonFragment.setScrollView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						CommonFragment.setsubMapList(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						break;
					case 56:
						gestureDetector = new GestureDetector(this);
						CommonFragment.setSmallFlipper(getActivity(), getResources(), contect, pageLanguage, fragmentView, pageId, gestureDetector);
						viewFlipper = CommonFragment.setflipper();
						// Only type 56 passes oldpageLanguage, which may be null when index i has
						// no old data.
						CommonFragment.setAboutView(getActivity(), getResources(), contect, pageLanguage, fragmentView, oldpageLanguage);
						break;
					case 59:
						gestureDetector = new GestureDetector(this);
						CommonFragment.setSmallFlipper(getActivity(), getResources(), contect, pageLanguage, fragmentView, pageId, gestureDetector);
						viewFlipper = CommonFragment.setflipper();
						CommonFragment.setScrollView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						CommonFragment.setMenuList(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						CommonFragment.setContentLinks(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						break;
					case 60:
						CommonFragment.setLoginPage(getActivity(), getResources(), contect, pageLanguage, fragmentView);
						break;
					}
					// Being outside the switch, this break leaves the for loop after the match.
					break;
				}
			}
			// Error-level log with an empty tag, for example Page1_ID:7_Type:27; with no match it
			// reports the last page's ID.
			Log.e("", "Page"+pageNum+"_ID:" + pageId + "_Type:" + displayType);
		}catch (ArrayIndexOutOfBoundsException e) {
			// Reached when an index runs past subpageIds. The content becomes a
			// full-size button that relaunches the app.
			Button restart = new Button(getActivity());
			restart.setText("Loading Error, Please Press me to restart");
			// Both dimensions FILL_PARENT, so the button fills the container.
			restart.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
			restart.setBackgroundColor(Color.WHITE);
			restart.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					Intent i = getActivity().getPackageManager().getLaunchIntentForPackage( getActivity().getPackageName() );
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The launch intent is started before System.exit(2) ends this process.
					startActivity(i);
					System.exit(2);
					System.gc();
				}
			});
			contect.addView(restart);
		}
		return fragmentView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A true result marks ACTION_DOWN as handled, so a handler that returns it keeps getting
		// the gesture's later events.
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Auto-flipping stops on every fling and restarts after it, also after a swipe of 120 px
		// or less, which moves nothing.
		viewFlipper.stopFlipping();
		 // Start X minus end X in pixels: from 500 to 300 gives 200, above 120, so the flipper
		 // shows its next child with the push_left animations.
		 if(e1.getX() - e2.getX() > 120) {
			 viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
			 viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
			 viewFlipper.showNext();
			 viewFlipper.startFlipping();
         }else if (e1.getX() - e2.getX() < -120){
        	 viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
        	 viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
			 viewFlipper.showPrevious();
			 viewFlipper.startFlipping();
         } else {
             viewFlipper.startFlipping();
         }
	     // Velocities are not read; each fling counts as consumed.
	     return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolls are left unconsumed.
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Taps are left unconsumed.
		return false;
	}

}
