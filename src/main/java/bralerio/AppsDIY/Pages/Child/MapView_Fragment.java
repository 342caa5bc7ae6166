/*
 * Builds the content of the page whose ID is in the static selId. onCreateView walks the page
 * manager's page list, takes each page's default-language entry, and on the first Page_ID match
 * dispatches on DisplayType. Most types call CommonFragment builders that fill the contect layout;
 * type 37 builds a map WebView and a description WebView in this class. Types 27, 41, 56 and 59
 * create a GestureDetector with this fragment as listener and keep the flipper, so that onFling
 * can page it. An ArrayIndexOutOfBoundsException during the walk replaces the content with a
 * restart button.
 */
package bralerio.AppsDIY.Pages.Child;

import android.annotation.SuppressLint;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import bralerio.AppsDIY.Controllers.MainViewController;
import bralerio.AppsDIY.Controllers.PagesManager;
import bralerio.AppsDIY.Model.CommonFragment;
import bralerio.AppsDIY.Pages.DIY_PageContentFragment;

import java.util.HashMap;

import net.bralerio.appdiy.crown.R;

public class MapView_Fragment extends DIY_PageContentFragment implements
		GestureDetector.OnGestureListener {
	/**
	 * The asset page has to define the mark, centerAt and initialize JavaScript functions that
	 * setMapView calls.
	 */
	private static final String MAP_URL = "file:///android_asset/map_v3.html";
	/**
	 * Static and shared by every instance; it must be set before this fragment creates its view,
	 * or no page matches.
	 */
	public static int selId;
	private String pagePath;
	private String pageName;
	private int pageId = 0;
	private int displayType = 0;
	private View fragmentView;
	private LinearLayout contect;
	private GestureDetector gestureDetector;
	/**
	 * Set only by the flipper display types, and those are the same types that create the
	 * gestureDetector delivering onFling.
	 */
	private ViewFlipper viewFlipper;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		fragmentView=inflater.inflate(R.layout.contect, container, false);
		
		contect = (LinearLayout)fragmentView.findViewById(R.id.contect);
		// Holds the old-language entry for the last page visited. It is null when oldpagesObj or
		// its entry is null or missing.
		HashMap<?, ?> oldpageLanguage = null;
		try {
			// Any entry whose language entry or Page_ID is missing throws an exception other than
			// ArrayIndexOutOfBoundsException. That exception escapes onCreateView instead of
			// reaching the restart-button handler.
			for (int i = 0; i < PagesManager.SharedPagesManager().pagesObj.length; i++) {
				// 找到page json，再找language json
				HashMap<?, ?> pageDic = (HashMap<?, ?>) PagesManager
						.SharedPagesManager().pagesObj[i];
				HashMap<?, ?> pageLanguage = (HashMap<?, ?>) pageDic
						.get(PagesManager.SharedPagesManager().defaultLanguage);
				try {
						// Reassigned on every pass, so when the loop breaks it holds the old entry
						// at the selected page's index; only case 56 uses it.
						HashMap<?, ?> oldpageDic = (HashMap<?, ?>) PagesManager
								.SharedPagesManager().oldpagesObj[i];
						oldpageLanguage = (HashMap<?, ?>) oldpageDic
								.get(PagesManager.SharedPagesManager().defaultLanguage);
				} catch (NullPointerException | ArrayIndexOutOfBoundsException e) { oldpageLanguage = null; }
				pageId = (Integer) pageLanguage.get("Page_ID");
				if (pageId == selId) {
					displayType = (Integer) pageLanguage.get("DisplayType");
					// 依DisplayType選擇平台可支援的Design
					switch (displayType) {
					case 27:
						//gallery
						gestureDetector = new GestureDetector(this);
						// Each flipper case reads setflipper() only after the builder call that
						// receives gestureDetector.
						CommonFragment.setFullScreenViewFlipper(getActivity(),getResources(), contect, pageLanguage, fragmentView, pageId, gestureDetector);
						viewFlipper = CommonFragment.setflipper();
						break;
					case 35:
						CommonFragment.setImageView(getActivity(),
								getResources(), contect, pageLanguage,fragmentView);
						CommonFragment.setProductWebView(getActivity(),
								getResources(), contect, pageLanguage,fragmentView);
						break;
					case 36:
						//縮圖list-無底圖
						CommonFragment.setSGallaryGridView(getActivity(),
								getResources(), contect, pageLanguage,fragmentView);
						break;
					case 37:
						//google map
						HashMap<?, ?> googlemap = (HashMap<?, ?>) pageLanguage
								.get("GoogleMap");
						// Coordinates must be stored as Double, or the cast throws.
						Double latitude = (Double) googlemap.get("lat");
						Double longitude = (Double) googlemap.get("lng");
						HashMap<?, ?> annotationImage = (HashMap<?, ?>) pageLanguage
								.get("Annotation_Image");
						// Path is Download_Path followed directly by Image_Name, so "img/" and
						// "pin.png" give "img/pin.png".
						pagePath = (String) annotationImage.get("Download_Path")
								+  annotationImage.get("Image_Name");
						
						pageName = (String) pageLanguage
								.get("Page_Name");
						// The map view is added to contect before the description view, so it
						// appears above it.
						setMapView(latitude, longitude); 
						setMapWebView((String) pageLanguage
								.get("Description_HTML"));
						break;
					case 41:	
						gestureDetector = new GestureDetector(this);
						CommonFragment.setSmallFlipper(getActivity(),getResources(),
								contect, pageLanguage, fragmentView, pageId,
								gestureDetector);
						viewFlipper = CommonFragment.setflipper();
						CommonFragment.setAboutUsView(getActivity(),getResources(), contect,
								pageLanguage,fragmentView);
						break;
					case 42:
						//水平multiple圖-加物件
							CommonFragment
									.sethScrollView(getActivity(),getResources(), contect, pageLanguage,fragmentView);
							// Cases 42 and 45 run the same steps, except 42 uses
							// setProductGridView and 45 uses setSProductGridView.
							CommonFragment
							.setRealContect(getActivity(),getResources(), contect, pageLanguage,fragmentView);
							CommonFragment.setTitleBar(getActivity(),getResources(),contect, pageLanguage,fragmentView);
							CommonFragment.setProductGridView(getActivity(),getResources(),fragmentView,0);
							CommonFragment.getProductSelection(0, pageLanguage);
						break;
					case 43:
						//圖片gallery-無上下頁
						CommonFragment.setGallaryGridView(getActivity(),
								getResources(), contect, pageLanguage, fragmentView);
						break;
					case 44:
						
						// Cases 44 and 55 differ only in setMapList versus setsubMapList.
						CommonFragment.setScrollView(getActivity(),getResources(),contect,pageLanguage,fragmentView);
						CommonFragment
						.setMapList(getActivity(),getResources(), contect, pageLanguage,fragmentView);			
						break;
					case 45:
						//水平multiple圖-無物件
							CommonFragment
							.sethScrollView(getActivity(),getResources(), contect, pageLanguage,fragmentView);
							CommonFragment
							.setRealContect(getActivity(),getResources(), contect, pageLanguage,fragmentView);
							CommonFragment.setTitleBar(getActivity(),getResources(),contect, pageLanguage,fragmentView);
							CommonFragment.setSProductGridView(getActivity(),getResources(),fragmentView,0);
							CommonFragment.getProductSelection(0, pageLanguage);
					
						
						break;
					case 52:
						CommonFragment.setYoutbeGridView(getActivity(),getResources(),contect,fragmentView);
						break;
					case 55:
						
						CommonFragment.setScrollView(getActivity(),getResources(),contect,pageLanguage,fragmentView);
						CommonFragment
						.setsubMapList(getActivity(),getResources(), contect, pageLanguage,fragmentView);		
						break;
					case 56:
						gestureDetector = new GestureDetector(this);
						CommonFragment.setSmallFlipper(getActivity(),getResources(),
								contect, pageLanguage, fragmentView, pageId,
								gestureDetector);
						viewFlipper = CommonFragment.setflipper();
						CommonFragment.setAboutView(getActivity(),getResources(), contect,
								pageLanguage,fragmentView,oldpageLanguage);
						break;
					case 59:
						gestureDetector = new GestureDetector(this);
						CommonFragment.setSmallFlipper(getActivity(),getResources(),
								contect, pageLanguage, fragmentView, pageId,
								gestureDetector);
						viewFlipper = CommonFragment.setflipper();
						
							CommonFragment.setScrollView(getActivity(),getResources(), contect, pageLanguage,fragmentView);
							CommonFragment.setMenuList(getActivity(),getResources(), contect,
									pageLanguage,fragmentView);
							CommonFragment.setContentLinks(getActivity(),getResources(), contect,
									pageLanguage,fragmentView);
						
						break;
					case 60:
						CommonFragment.setLoginPage(getActivity(),getResources(), contect, pageLanguage,fragmentView);
						break;
					case 61:
						CommonFragment.setContentLinks(getActivity(),
								getResources(), contect, pageLanguage,fragmentView);
						break;
					// Unknown types show an error button with no click handler.
					default:
						Button restart = new Button(getActivity());
						restart.setText("DisplayType Error, Please Check the CMS Data or Contact Us");
						restart.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT,
								android.widget.LinearLayout.LayoutParams.FILL_PARENT));
						restart.setBackgroundColor(Color.WHITE);
						contect.addView(restart);
						break;
					}
					// Leaves the for loop at the first match; without it later pages would
					// overwrite pageId.
					break;
				}
			}
			// If no page matched, pageId is the last page's ID and displayType keeps its previous
			// value, 0 on first use.
			Log.e("", "Page" + selId + "_ID:" + pageId + "_Type:"
					+ displayType);
		} catch (ArrayIndexOutOfBoundsException e) {

			Button restart = new Button(getActivity());
			restart.setText("Loading Error, Please Press me to restart");
			restart.setLayoutParams(new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.FILL_PARENT,
					android.widget.LinearLayout.LayoutParams.FILL_PARENT));
			restart.setBackgroundColor(Color.WHITE);
			// Relaunches the app through its launch intent with FLAG_ACTIVITY_CLEAR_TOP, then ends
			// the current process with System.exit(2).
			restart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 重新啟動程式，然後殺死當前程式
					Intent i = getActivity().getPackageManager()
							.getLaunchIntentForPackage(
									getActivity().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
		return true;
	}
	@Override//在手势滑动的时候调用
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Auto-flipping stops on every fling and restarts after it. Only horizontal travel over
		// 120 px either way moves it; velocity is ignored.
		viewFlipper.stopFlipping();
		// Going from x=500 down to x=300 gives 200, so the next view slides in from the right. A
		// 100-px swipe falls through to the last branch and only resumes flipping.
		if (e1.getX() - e2.getX() > 120)
		{//从右向左滑动（右进左出）
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
			
			viewFlipper.showNext();
			viewFlipper.startFlipping();
		}
		else if (e1.getX() - e2.getX() < -120)
		{//从左向右滑动（左进右出）
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
			viewFlipper.showPrevious();
			viewFlipper.startFlipping();
		}
		else
		{
			viewFlipper.startFlipping();
		}
		
		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setMapView( final double latitude, final double longitude) {

		final WebView mapView = new WebView(getActivity());
		mapView.getSettings().setJavaScriptEnabled(true);
		mapView.loadUrl(MAP_URL);// 起始網址
		mapView.setBackgroundColor(Color.WHITE);
		mapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,1.5f));
		contect.addView(mapView);

		mapView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// the path goes into a quoted JavaScript string literal
				String escapedPath = pagePath.replace("\\", "\\\\").replace("'", "\\'");
				String script = "javascript:mark('" + escapedPath + "')";
				mapView.loadUrl(script);
				// The doubles are joined in their Java string form, for example
				// centerAt(25.03,121.56).
				script = "javascript:centerAt(" + latitude + "," + longitude + ")";
				mapView.loadUrl(script);
				script = "javascript:initialize()";
				mapView.loadUrl(script);

			}
		});
	}
	/**
	 * Uses pageName and expects it set beforehand, as case 37 does.
	 */
	private void setMapWebView( String html) {	
		WebView htmlView = new WebView(getActivity());
		htmlView.setVerticalScrollBarEnabled(false);
		htmlView.setHorizontalScrollBarEnabled(false);
		htmlView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,1.5f));
		htmlView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// After this view is added, the hosting context is cast to MainViewController to set its
		// banner to the page name with a fade-in. Any other host throws ClassCastException.
		contect.addView(htmlView);
		((MainViewController)fragmentView.getContext()).banner.setText(pageName);
		((MainViewController)fragmentView.getContext()).banner.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in));
		htmlView.setBackgroundColor(Color.TRANSPARENT);
		// The HTML comes from the page's Description_HTML and is loaded with an empty base URL as
		// UTF-8.
		htmlView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");

	
	}
}
