/*
 * Shows a search bar over a results area and rebuilds the results on every change of the query
 * text. The static displayType and pageId, set before use, choose the mode. In mode 42, product
 * pages (DisplayType 35) whose names contain the query become a two-column grid. In modes 44 and
 * 37, the sub-pages of the page that matches both statics become image buttons when their names
 * contain the query. Taps go to the hosting MainViewController, which must be the fragment's
 * context, to open the product or map and show the back button.
 */
package bralerio.AppsDIY.Pages.Child;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SearchView;
import android.widget.TextView;

import bralerio.AppsDIY.Controllers.FileManager;
import bralerio.AppsDIY.Controllers.MainViewController;
import bralerio.AppsDIY.Controllers.PagesManager;
import bralerio.AppsDIY.Pages.DIY_PageContentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import net.bralerio.appdiy.crown.R;

public class SearchView_Fragment extends DIY_PageContentFragment{
	
	private View fragmentView;
	private LinearLayout contect;
	public int sproductImagesId[] = new int[200];
	/**
	 * Page ids of the product results in grid order, so grid position i maps to tempid.get(i); a
	 * new list replaces it on each grid build.
	 */
	public static ArrayList<Integer> tempid = new ArrayList<Integer>();
	private LinearLayout realContect;
	/**
	 * Search mode: 42 searches products, while 44 and 37 search sub-pages; any other value shows
	 * no results.
	 */
	public static int displayType;
	/**
	 * Together with displayType, selects the page whose Sub_Page_ID list the map search covers.
	 */
	public static int pageId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.contect, container, false);
		contect = (LinearLayout)fragmentView.findViewById(R.id.contect);
		SearchView searchView = new SearchView(getActivity());
		searchView.setBackgroundColor(Color.DKGRAY);
		// The SearchView's inner text field is found by its platform resource name so its text can
		// be set white on the dark grey bar.
		int id= searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView textView = (TextView) searchView.findViewById(id);
		textView.setTextColor(Color.WHITE);  
		
		
		// The search bar is added before realContect, so results appear below it.
		contect.addView(searchView);
		setRealContect(getActivity(), contect);
		
	         
         searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
		
		
			@Override
			public boolean onQueryTextChange(String newText) {
				
				// Results are cleared on every change, so they never stack and an empty query
				// leaves the area blank.
				realContect.removeAllViews();
				
				if (!newText.equals("")){
					
				if (displayType == 42){
                 setResultProductGridView(getActivity(), getResources(), fragmentView, realContect, newText);
				}else if (displayType == 44 || displayType == 37){
                 setMap2List(getActivity(),getResources(), fragmentView, realContect, contect , newText );
				}
				}
				return true;
			}
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting only hides the keyboard; results were already built by
				// onQueryTextChange.
				InputMethodManager inputManager = 
						(InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						getActivity().getCurrentFocus().getWindowToken(),//取得目前focus元件的window padding
						InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
		});
		
        // A height of 44 dp in pixels, e.g. 88 px at density 2.0.
        searchView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,	
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics())));
        // Opens the bar already expanded rather than as an icon.
        searchView.onActionViewExpanded();    
 
	    return fragmentView;
	}

	private void setRealContect(Activity activity, LinearLayout contect) {
		realContect = new LinearLayout(activity);
		// Weight 1 lets the results area take the space left below the search bar.
		realContect.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		realContect.setBackgroundColor(Color.TRANSPARENT);
		contect.addView(realContect);
		
	}

	private void setResultProductGridView(final Activity activity,
			Resources resources, final View fragmentView, LinearLayout realContect, String searchText) {

		
		ArrayList<String> productLabels = new ArrayList<String>();
		ArrayList<Integer> productImagesId= new ArrayList<Integer>();		
		
		  GridView gridView = new GridView(activity);	
		  realContect.addView(gridView);
		  
		  // The whole results area fades in again on every rebuild.
		  realContect.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in));
		  gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		  gridView.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		  gridView.setNumColumns(2);
		  gridView.setHorizontalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()));
		  gridView.setVerticalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics()));
		  gridView.requestFocusFromTouch();
		  gridView.setScrollingCacheEnabled(true);
		  gridView.setAlwaysDrawnWithCacheEnabled(true);
		  gridView.setColumnWidth(MainViewController.deviceWidth);
		  
		  ArrayList<String> temptitles= new ArrayList<String>();
		  ArrayList<String> tempimages = new ArrayList<String>();
		  // The click listener reads this static field at click time, so taps always map through
		  // the most recent grid.
		  tempid = new ArrayList<Integer>();
		  
		  for (int i = 0; i < PagesManager.SharedPagesManager().pagesObj.length; i++){
			  HashMap<?, ?> pageDic = (HashMap<?, ?>) PagesManager.SharedPagesManager().pagesObj[i];
			  HashMap<?, ?> pageLanguage = (HashMap<?, ?>) pageDic.get(PagesManager.SharedPagesManager().defaultLanguage);
				
			  int pageDisplayType = (Integer) pageLanguage.get("DisplayType");
				
			  // Only pages with DisplayType 35 are searched here.
			  if (pageDisplayType == 35 ){
				   HashMap<?,?> iconImage = (HashMap<?, ?>)pageLanguage.get("Page_Icon_Image");
				   String pageName = (String) pageLanguage.get("Page_Name");
				   // A case-insensitive substring test: Pattern.quote makes characters such as "."
				   // or "(" match as text, and upper-casing both sides lets "shirt" match "Blue
				   // SHIRT".
				   if (pageName.toUpperCase().matches(".*"+Pattern.quote(searchText.toUpperCase())+".*")){
					    int pageId = (Integer)pageLanguage.get("Page_ID");		   
					    String imageName = (String)iconImage.get("Image_Name");
					    String imagePath = FileManager.SharedFileManager().getImagePathByPageID(pageId, imageName);
					    temptitles.add(pageName);
					    tempimages.add(imagePath);
					    tempid.add(pageId);
				   }
			  }
		  	}
			

		  // Titles, images and tempid are filled in one step, so index i in each describes the
		  // same page.
		  String[] images = new String[tempimages.size()];
		  images = tempimages.toArray(images);
		  
		  String[] titles = new String[temptitles.size()];
		  titles = temptitles.toArray(titles);
		  
		  // A new array of empty slots, one per result, passed to the adapter.
		  ImageView[] imageView = new ImageView[tempimages.size()];
		  
		  gridView.setAdapter(new ProductGridAdapter(activity, images, titles, imageView));
		  
	  gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  
		 @Override
		 public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {
					
			
			  ((MainViewController) fragmentView.getContext()).setProductView(tempid.get(position));		    		    
			  ((MainViewController) fragmentView.getContext()).setBackButton();
			   
			
				}
		});
	  
			   
		
	}
	
	private void setMap2List(Activity activity, Resources resources,final View fragmentView ,LinearLayout realContect,final  LinearLayout contect ,String searchText) {
		
		int displayType;
		int pageId;
		ArrayList<?> sub_Page_Id = null;
		
		// The local displayType and pageId shadow the static fields, so the match below names the
		// class to read the statics.
		for (int i = 0; i < PagesManager.SharedPagesManager().pagesObj.length; i++){
			HashMap<?, ?> pageDic = (HashMap<?, ?>) PagesManager.SharedPagesManager().pagesObj[i];
			HashMap<?, ?> pageLanguage = (HashMap<?, ?>) pageDic.get(PagesManager.SharedPagesManager().defaultLanguage);
			
			
			displayType = (Integer) pageLanguage.get("DisplayType");
			pageId = (Integer) pageLanguage.get("Page_ID");
			// If several pages match, the last one's list is used. If none does, or it has no
			// list, sub_Page_Id stays null and nothing is listed.
			if (displayType == SearchView_Fragment.displayType  && pageId == SearchView_Fragment.pageId){
				
				try{
					sub_Page_Id = (ArrayList<?>) pageLanguage.get("Sub_Page_ID");
				}catch(NullPointerException e){}
				
			}
				
		}
		
			// A null list becomes an empty array, so the loop below adds nothing.
			Object[] sub_Page_IdObj = sub_Page_Id == null ? new Object[0] : sub_Page_Id.toArray();
									
			 // Slots stay null for sub-page ids whose page is missing or fails the name filter.
			 Button[] button = new Button[sub_Page_IdObj.length];
			
			 for(int o = 0 ; o<sub_Page_IdObj.length ; o++){
			 
				   // Each Sub_Page_ID entry must be an Integer for this cast.
				   int mapNum = (Integer)sub_Page_IdObj[o];
				
					for (int i = 0; i < PagesManager.SharedPagesManager().pagesObj.length; i++){
						HashMap<?, ?> pageDic = (HashMap<?, ?>) PagesManager.SharedPagesManager().pagesObj[i];
						HashMap<?, ?> pageLanguage = (HashMap<?, ?>) pageDic.get(PagesManager.SharedPagesManager().defaultLanguage);
						int Page_ID = (Integer) pageLanguage.get("Page_ID");
						String pageName = (String) pageLanguage.get("Page_Name");

						
						// Only the listed sub-page with this id is considered, and only if its
						// name contains the query, tested as in the product search.
						if(Page_ID == mapNum && pageName.toUpperCase().matches(".*"+Pattern.quote(searchText.toUpperCase())+".*")){

							
						HashMap<?, ?>  bannerImage = (HashMap<?, ?>) pageLanguage.get("Page_Banner_Image");
						String mapimageName = (String) bannerImage.get("Image_Name");		
						String mapimagePath = FileManager.SharedFileManager().getImagePathByPageID(Page_ID, mapimageName);
						
						// createFromPath gives null when the file can't be read or decoded,
						// leaving the button without an image.
						Drawable d = Drawable.createFromPath(mapimagePath);
						
						button[o] = new Button(activity);
						
						
						// A text label is added only when userId equals this fixed value;
						// otherwise the banner image alone identifies the button.
						if (PagesManager.SharedPagesManager().userId.equals("hkca")){
						button[o].setText(pageName);
						}
						button[o].setBackgroundDrawable(d);
						
						// Button height is an eighth of the device width, e.g. 90 px on a 720 px
						// screen.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, MainViewController.deviceWidth/8);
						
						button[o].setLayoutParams(layoutParams);
						// The tag carries the sub-page id, which the click handler reads back from
						// the clicked view.
						button[o].setTag(mapNum);
						
						realContect.addView(button[o]);
						
						button[o].setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							    ((MainViewController) fragmentView.getContext()).setMap((Integer)v.getTag());
							    ((MainViewController) fragmentView.getContext()).setBackButton();
							}
						});//end setOnClickListener()
						// Stops at the first page with this id, so each sub-page gives at most one
						// button.
						break;
					} 
				}
			 }//end for(int o = 0 ; o<sub_Page_IdObj.length ; o++)
		
	}//end setMap2List
	

	
}
