/*
 * Builds one home sub-page when its view is created, using the shared PagesManager data. It scans
 * pagesObj for the defaultLanguage entry whose Page_ID equals subpageIds[5], and only the first
 * match is used. Its DisplayType then picks CommonFragment builders that fill the contect layout.
 * For DisplayTypes that build a flipper, the fragment is also the GestureDetector listener, so
 * onFling moves the ViewFlipper read back from CommonFragment.setflipper(). An
 * ArrayIndexOutOfBoundsException during the build adds a button that relaunches the app and ends
 * the process.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ViewFlipper;

import bralerio.AppsDIY.Controllers.PagesManager;
import bralerio.AppsDIY.Model.CommonFragment;
import bralerio.AppsDIY.Pages.DIY_PageContentFragment;

import java.util.HashMap;

import net.bralerio.appdiy.crown.R;

/**
 * Shows the page whose Page_ID equals subpageIds[5], building its views from that page's settings.
 * Horizontal swipes move the flipper in the layouts that have one.
 */
public class Page5_Fragment extends DIY_PageContentFragment  implements GestureDetector.OnGestureListener {
	private View fragmentView;
	private LinearLayout contect;
	private int pageNum=5;//index into the manager's sub page ids
	/**
	 * Assigned from CommonFragment.setflipper() only in DisplayTypes 27, 41, 56 and 59, right
	 * after the flipper builder runs; for any other type it is never assigned here.
	 */
	private ViewFlipper viewFlipper;
	public  boolean  isSearch = false;
	/**
	 * Left by the scan: the matched Page_ID, or the Page_ID of the last page examined when none
	 * match; displayType is written only on a match, so it keeps its prior value (0 on a new
	 * fragment) otherwise.
	 */
	public int pageId;
	public int displayType;
	/**
	 * Built with this fragment as listener, so the detector calls onFling below when touch events
	 * are fed to it; it exists only for the flipper DisplayTypes.
	 */
	private  GestureDetector gestureDetector;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
			fragmentView = inflater.inflate(R.layout.contect, container, false); 
			contect = (LinearLayout) fragmentView.findViewById(R.id.contect); 
			HashMap pageLanguage = null;
			HashMap oldpageLanguage = null;
			try{   
				// The first match wins, because the break after the switch ends the scan. Example:
				// pages with ids 10, 11, 12, 13, 14 and subpageIds[5] equal to 14 stop at i=4. An
				// empty pagesObj skips the body, so nothing is built and the log shows the field
				// defaults.
				for (int i=0; i<PagesManager.SharedPagesManager().pagesObj.length; i++)
				{
					HashMap pageDic=(HashMap)PagesManager.SharedPagesManager().pagesObj[i];
					// Null when the page has no entry for defaultLanguage; the Page_ID read then
					// throws NullPointerException, which leaves onCreateView.
					pageLanguage=(HashMap)pageDic.get(PagesManager.SharedPagesManager().defaultLanguage);
					
					// A page with no old entry, or past the end of a shorter oldpagesObj, gets null.
					try{
						HashMap oldpageDic=(HashMap)PagesManager.SharedPagesManager().oldpagesObj[i];
						oldpageLanguage=(HashMap)oldpageDic.get(PagesManager.SharedPagesManager().defaultLanguage);
					}catch(NullPointerException | ArrayIndexOutOfBoundsException NPE){
						oldpageLanguage = null;
						
					}
					
				  pageId=(Integer)pageLanguage.get("Page_ID");
							// subpageIds is indexed on every pass, so if it has no slot 5 the
							// first pass throws, before any view is built.
							if (pageId==PagesManager.SharedPagesManager().subpageIds[pageNum])
							{
								 displayType=(Integer)pageLanguage.get("DisplayType");
								 
								 try{
									 
									 // A missing Search value unboxes null and throws; the empty
									 // catch keeps isSearch as it was, false on a new fragment.
									 isSearch = (Boolean)pageLanguage.get("Search");
								 }catch(NullPointerException NPE){
									 
								 }
								 
								 // A DisplayType with no case builds nothing, but the scan still
								 // ends at this page and contect stays empty.
								 switch(displayType)
								 {
									case 43:
									CommonFragment.setGallaryGridView(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
									break;
									
									case 52:
										CommonFragment.setYoutbeGridView(getActivity(),this.getResources(),contect,fragmentView);
									break;
									
									
									case 27:
										// Each flipper case creates the detector before the
										// builder that receives it and reads viewFlipper back
										// straight after, so the flipper is set in the same case
										// that makes the detector calling onFling.
										gestureDetector= new GestureDetector(this);
										CommonFragment.setFullScreenViewFlipper(getActivity(),this.getResources(),contect, pageLanguage,fragmentView, pageId,gestureDetector);		
										viewFlipper=CommonFragment.setflipper();
									break;
												
									case 41:
										gestureDetector= new GestureDetector(this);
										CommonFragment.setSmallFlipper(getActivity(),this.getResources(),contect,pageLanguage,fragmentView,pageId,gestureDetector);
										viewFlipper=CommonFragment.setflipper();
										CommonFragment.setAboutUsView(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										break;	
														
									case 42:
										CommonFragment.sethScrollView(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										CommonFragment.setRealContect(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										CommonFragment.setTitleBar(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										CommonFragment.setProductGridView(getActivity(),this.getResources(),fragmentView,0);
										CommonFragment.getProductSelection(0, pageLanguage);
										break;
															
									case 44:
										CommonFragment.setScrollView(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										CommonFragment.setMapList(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										break;
									
									case 35:
										CommonFragment.setImageView(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										CommonFragment.setProductWebView(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										break;
										
									case 55:
										CommonFragment.setScrollView(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										CommonFragment.setsubMapList(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										break;
									
									case 59:
										gestureDetector= new GestureDetector(this);
										CommonFragment.setSmallFlipper(getActivity(),this.getResources(),contect,pageLanguage,fragmentView,pageId,gestureDetector);
										viewFlipper=CommonFragment.setflipper();	
										CommonFragment.setScrollView(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										CommonFragment.setMenuList(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
										CommonFragment.setContentLinks(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
									break;
									
									case 56:
										gestureDetector= new GestureDetector(this);
										CommonFragment.setSmallFlipper(getActivity(),this.getResources(),contect,pageLanguage,fragmentView,pageId,gestureDetector);
										viewFlipper=CommonFragment.setflipper();	
										// The only builder given oldpageLanguage, which is null
										// when oldpagesObj has no usable entry at this index.
										CommonFragment.setAboutView(getActivity(),this.getResources(),contect,pageLanguage,fragmentView,oldpageLanguage);
									break;
									
									case 60:
										CommonFragment.setLoginPage(getActivity(),this.getResources(),contect,pageLanguage,fragmentView);
									break;
								
								 }
							 
								 break;
							}
		}
				
				// Runs after a match or after a full scan without one; in the latter case the
				// logged pageId is the last page's id.
				Log.e("", "Page"+pageNum+"_ID:"+pageId+"_Type:"+displayType);
			}catch(ArrayIndexOutOfBoundsException AIOOBE){
				// An out-of-range index, such as pageNum beyond subpageIds, replaces the content
				// with a full-size restart button. Other exceptions are not caught here.
				Button restart = new Button(getActivity());
				restart.setText("Loading Error, Please Press me to restart");
				restart.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				restart.setBackgroundColor(Color.WHITE);
				restart.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
					// Relaunches the app through its own launch intent with
					// FLAG_ACTIVITY_CLEAR_TOP, then System.exit(2) ends the current process right
					// after the start request.
					Intent i=getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					System.exit(2);
					System.gc();
					}	
				});
				// Views a builder added before the exception stay in contect, and the button is
				// added after them.
				contect.addView(restart);
			}
		return fragmentView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event lets a touch listener that returns the detector's result keep
		// receiving the move and up events that a fling is built from.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Auto flipping pauses for every fling and resumes after it. A swipe of 120 pixels or
		// less either way moves nothing.
		viewFlipper.stopFlipping();
		// Only horizontal travel counts; velocity and vertical movement are ignored. Example: down
		// at x=400, up at x=250 gives 150, over 120, so the next child shows with the push_left
		// animations.
		if (e1.getX()-e2.getX()>120){
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
            viewFlipper.showNext();
            viewFlipper.startFlipping();
       }else if (e1.getX()-e2.getX()<-120){
            // Example: down at x=100, up at x=300 gives -200, under -120, so the previous child
            // shows.
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
            viewFlipper.showPrevious();
            viewFlipper.startFlipping();
       } else {
           viewFlipper.startFlipping();
       }
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
