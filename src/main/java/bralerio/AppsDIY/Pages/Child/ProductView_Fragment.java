/*
 * Builds the content of the page whose Page_ID equals the static selId. onCreateView scans
 * PagesManager's pagesObj, reads each page's map for defaultLanguage, and on the first id match
 * dispatches on DisplayType to CommonFragment builders that fill the contect layout. Display types
 * 27, 41, 56 and 59 also create a GestureDetector that reports to this fragment and keep the
 * ViewFlipper returned by CommonFragment.setflipper(). onFling then turns horizontal swipes into
 * flipper moves. selId must hold the wanted id before the view is created.
 */
package bralerio.AppsDIY.Pages.Child;

import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import bralerio.AppsDIY.Controllers.PagesManager;
import bralerio.AppsDIY.Model.CommonFragment;
import bralerio.AppsDIY.Pages.DIY_PageContentFragment;

import java.util.HashMap;

import net.bralerio.appdiy.crown.R;

public class ProductView_Fragment extends DIY_PageContentFragment
	implements GestureDetector.OnGestureListener{

	/**
	 * Page_ID that onCreateView looks for; it is static, so it is read when the view is built, not
	 * when the fragment is made.
	 */
	public static int selId = 0;
	public static String pppath = "/storage/sdcard0/Android/data/net.bralerio.AppsDIY/Resource/images/903/D766-2.jpg";
	
	/**
	 * After the scan, pageId and displayType hold the matched page's values, or the last scanned
	 * page's id when nothing matched.
	 */
	public int pageId;	
	public int displayType;
	private GestureDetector gestureDetector;
	/**
	 * Assigned only in cases 27, 41, 56 and 59, the same cases that create gestureDetector.
	 */
	private ViewFlipper viewFlipper;
	private LinearLayout contect;
	private View fragmentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false: the caller attaches the returned view to container.
		fragmentView = inflater.inflate(R.layout.contect, container, false);
		
		contect = (LinearLayout)fragmentView.findViewById(R.id.contect);
		
		HashMap<?, ?> oldpageDic;
		HashMap<?, ?> oldpageLanguage = null;
		
		
		// An index error in the scan lands in the outer catch, which ends the whole scan and
		// skips the log. The view then returns with whatever was already added.
		try{
		for (int i = 0; i < PagesManager.SharedPagesManager().pagesObj.length; i++){
			// Each pagesObj entry maps a language key to that page's field map.
			final HashMap<?, ?> pageDic = (HashMap<?, ?>) PagesManager.SharedPagesManager().pagesObj[i];
			HashMap<?, ?> pageLanguage = (HashMap<?, ?>) pageDic.get(PagesManager.SharedPagesManager().defaultLanguage);
			// When oldpagesObj or its entry is null or missing, oldpageLanguage is null.
			try{
				// oldpagesObj is read at the same index i as pagesObj, so it is expected to list
				// pages in the same order.
				oldpageDic = (HashMap<?, ?>) PagesManager.SharedPagesManager().oldpagesObj[i];
				oldpageLanguage = (HashMap<?, ?>) oldpageDic.get(PagesManager.SharedPagesManager().defaultLanguage);
			}catch (NullPointerException | ArrayIndexOutOfBoundsException e){ oldpageLanguage = null; }
				
			
			
			// The cast unboxes, so a page without Page_ID throws NullPointerException, which the
			// outer catch does not take.
			pageId = (Integer) pageLanguage.get("Page_ID");
			if(pageId == selId){
				displayType = (Integer) pageLanguage.get("DisplayType");
				
				// Unlisted display types fall to default and leave contect empty.
				switch(displayType){
				
				case 27:
					// The listener is this fragment, so flings detected on the flipper come back
					// to onFling below.
					gestureDetector = new GestureDetector(this);
					CommonFragment.setFullScreenViewFlipper(getActivity(), getResources(), contect, pageLanguage, fragmentView, pageId, gestureDetector);
					viewFlipper = CommonFragment.setflipper();
					break;
					
				case 35: //product view
					CommonFragment.setImageView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					CommonFragment.setProductWebView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					break;
					
				case 41: //about us
					gestureDetector = new GestureDetector(this);
					CommonFragment.setSmallFlipper(getActivity(), getResources(), contect, pageLanguage, fragmentView, pageId, gestureDetector);
					viewFlipper = CommonFragment.setflipper();
					CommonFragment.setAboutUsView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					break;
					
				
					
				case 42: //Product List View
					CommonFragment.sethScrollView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					CommonFragment.setRealContect(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					CommonFragment.setTitleBar(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					CommonFragment.setProductGridView(getActivity(), getResources(), fragmentView, 0);
					CommonFragment.getProductSelection(0, pageLanguage);
					break;
					
				case 43:  // Gallary
					CommonFragment.setGallaryGridView(getActivity(), getResources(), contect, pageLanguage, fragmentView);			
					break;
					
				case 44: //Map
					CommonFragment.setScrollView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					CommonFragment.setMapList(getActivity(), getResources(), contect, pageLanguage, fragmentView );	
					
					break;
					
				case 52: //Youtbe Video List
					CommonFragment.setYoutbeGridView(getActivity(), getResources(), contect, fragmentView);
					break;
					
				case 55://subMap
					CommonFragment.setScrollView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					CommonFragment.setsubMapList(getActivity(), getResources(), contect, pageLanguage, fragmentView );	
					break;
					
				case 56://about
					gestureDetector = new GestureDetector(this);
					CommonFragment.setSmallFlipper(getActivity(), getResources(), contect, pageLanguage, fragmentView, pageId, gestureDetector);
					viewFlipper = CommonFragment.setflipper();
					// Only this case passes oldpageLanguage, which may be null.
					CommonFragment.setAboutView(getActivity(), getResources(), contect, pageLanguage, fragmentView, oldpageLanguage);
					break;
					
				case 59://Menu
					gestureDetector = new GestureDetector(this);
					CommonFragment.setSmallFlipper(getActivity(), getResources(), contect, pageLanguage, fragmentView, pageId, gestureDetector);
					viewFlipper = CommonFragment.setflipper();
					CommonFragment.setScrollView(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					CommonFragment.setMenuList(getActivity(), getResources(), contect, pageLanguage, fragmentView );	
					CommonFragment.setContentLinks(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					break;
					
				case 60:
					CommonFragment.setLoginPage(getActivity(), getResources(), contect, pageLanguage, fragmentView);
					break;
					
				default:
					break;
				}
				
				// Leaves the page loop, not just the switch, so the first page with a matching id
				// wins.
				break;
			}
		}
		// The tag is empty; the line records the requested id and the pageId/displayType left
		// after the scan.
		Log.e("", "Page"+selId+ "_ID:"+pageId+ "_Type:"+displayType);
		}catch(ArrayIndexOutOfBoundsException e){}
		return fragmentView;
   }

	/* Gesture Detection */
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture so its later events, such as the fling, still reach
		// this listener.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Auto-flipping stops during a manual change and restarts afterwards. A fling of 120 px or
		// less moves nothing.
		viewFlipper.stopFlipping();
		// Start X minus end X above 120 means a leftward swipe, e.g. 400 to 200 gives 200, so the
		// next child slides in from the right.
		if (e1.getX() - e2.getX() > 120) {
    		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_left_out));
            viewFlipper.showNext();
            viewFlipper.startFlipping();
        } else if (e1.getX() - e2.getX() < -120) {
		    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_right_out));
			viewFlipper.showPrevious();
			viewFlipper.startFlipping();
        } else {
            viewFlipper.startFlipping();
        }
        // The fling counts as handled even when it was too short to move the flipper.
        return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolls are not consumed here.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Taps are not consumed here.
		return false;
	}//{end}Gesture Detection
	
}
