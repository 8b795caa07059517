/*
 * Shows one tab's choices for the avatar editor as a three-column grid of image or color cells.
 * newInstance stores the tab index in the arguments, and onCreate reads it into curTabPosition.
 * The inner adapter uses that index to pick a row from its per-tab tables and build the cell
 * names. A tap moves the selection while keeping the prior one so it can be reverted. It then
 * opens a color dialog, broadcasts the chosen cell, or, for a locked item, offers a rewarded video
 * through the host MainBaseActionActivity. The fragment and adapter share the selection fields,
 * and every notifyDataSetChanged redraws the highlights from them.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class GridViewFragment extends Fragment {
	/**
	 * ARGB background for both the outer frame and the grid, so the 1dp margins and the gaps
	 * between cells show this color as borders.
	 */
	protected int backgroundColor = 0xffe5e5e5;// background color;
	private static final String ARG_POSITION = "position";
	/**
	 * Selection as it was before the latest tap; restoreCurSelectedItemGrid copies it back when a
	 * choice is refused or a locked item is not unlocked.
	 */
	public int preGridViewSelectedPosition; // before click
    /**
     * Cell the adapter draws as selected; it starts from the activity's per-tab
     * TABSelectedPosition array.
     */
    public int curGridViewSelectedPosition; // after click
    /**
     * Index of the tab this fragment shows; every per-tab table in GridViewAdapterF is indexed by
     * it, so it must stay within their length.
     */
    public int curTabPosition; // in tab list
    public GridViewAdapterF gridViewAdapter;


    /**
     * Marker stored as the last cell name on a color tab; a tap on that cell opens the color
     * picker instead of broadcasting.
     */
    private static final String CALL_DEFINE_COLOR_PICK = "CALL_DEFINE_COLOR_PICK";
    /**
     * Marker stored as the first cell name on a color tab; it is also used as a drawable name when
     * that cell is drawn.
     */
    private static final String RESET_COLOR = "color0";

    /**
     * Starts the color dialog with this tab's saved color when the index is in range and
     * TABSelectedColorValid marks it, otherwise with 0; setCancelable(false) keeps back presses
     * and outside touches from dismissing it.
     */
    private void showHoloColorDialogFragment(int curGridViewSelectedPosition ){
        int curColor = 0 ;
        if(this.curTabPosition >= 0 &&this.curTabPosition<MainBaseActionActivity.TABSelectedColorValid.length){
            if( MainBaseActionActivity.TABSelectedColorValid[this.curTabPosition]){
                curColor = MainBaseActionActivity.TABSelectedColor[this.curTabPosition];
            }
        }
        HoloColorDialogFragment dialog = new HoloColorDialogFragment(curColor,this.curTabPosition,curGridViewSelectedPosition);
        dialog.setCancelable(false);
        dialog.show(getActivity().getSupportFragmentManager(), "HoloColorDialogFragment");
    }
    /**
     * Reports the chosen cell as a broadcast with action TAB_IMG_CLICKED_ACTION_NAME carrying tab
     * index, grid position and cell name; getActivity() must be non-null when this runs.
     */
    private void sendBroadcastSelectedCell(int curTabPosition ,int curGridViewSelectedPosition,String selectedCellName){
          Intent intent = new Intent("TAB_IMG_CLICKED_ACTION_NAME");
          intent.putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION", curTabPosition);
          intent.putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION", curGridViewSelectedPosition);
          intent.putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME", selectedCellName);
          getActivity().sendBroadcast(intent);
    }

    /**
     * Puts the tab index in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can always read it back.
     */
    public static GridViewFragment newInstance(int position) {
        GridViewFragment f = new GridViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; the index must also be valid for the activity's
        // TABSelectedPosition array.
        curTabPosition = getArguments().getInt(ARG_POSITION);
        this.curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPosition[curTabPosition];
    }

    /**
     * Undoes the latest tap by restoring the earlier selection and redrawing so the highlight
     * moves back; onCreateView must have created the adapter first.
     */
    public void restoreCurSelectedItemGrid(){
        curGridViewSelectedPosition = this.preGridViewSelectedPosition;
        gridViewAdapter.notifyDataSetChanged() ;
    }
    /**
     * Builds the unlock prompt: the positive button labelled No only reverts the selection, while
     * the negative button labelled YES asks the activity for a rewarded video and then reverts the
     * selection in both outcomes.
     */
    protected Dialog onCreateDiaLog(String message ,String submessage) {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(message)
                .setMessage(submessage)
                .setPositiveButton( "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        restoreCurSelectedItemGrid();
                    }
                })
                .setNegativeButton( "YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(callRewardedShow()){
                            restoreCurSelectedItemGrid();
                        }else{
                            restoreCurSelectedItemGrid();
                        }
                    }
                }).create();


        return dialog;
    }

    /**
     * Casts the host to MainBaseActionActivity, so this fragment must live in that activity or a
     * subclass; returns what showRewardedVideo reports.
     */
    protected boolean callRewardedShow(){
        MainBaseActionActivity mParentActivity = ((MainBaseActionActivity)getActivity());
        return mParentActivity.showRewardedVideo();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    		Bundle savedInstanceState) {
    	// Re-read each time the view is built, so a rebuilt view highlights the activity's current
    	// saved choice rather than the value read in onCreate.
    	this.curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPosition[ this.curTabPosition];

        // the same params object is shared by the outer frame and the grid
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout bigGridFrameLayout = new FrameLayout(getActivity()); // for outside
    	bigGridFrameLayout.setLayoutParams(layoutParams);
    	bigGridFrameLayout.setBackgroundColor(backgroundColor);

    	// One density-independent pixel in screen pixels, used for the grid margin and the gaps
    	// between cells; the cast truncates, e.g. 2.625 becomes 2.
    	int mBorderWidth = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,1,getResources().getDisplayMetrics());

    	  GridView gridimageLayout = new GridView(getActivity()); // for inside
          // Because this params object was already given to the frame, the margins land on the
          // frame's params too.
          layoutParams.setMargins(mBorderWidth, mBorderWidth, mBorderWidth, mBorderWidth);
          
          gridimageLayout.setLayoutParams(layoutParams);
          gridimageLayout.setLayoutParams(layoutParams);
          
          gridimageLayout.setBackgroundColor(backgroundColor);
          
          gridimageLayout.setNumColumns(3);
          gridimageLayout.setHorizontalSpacing(mBorderWidth);
          gridimageLayout.setVerticalSpacing(mBorderWidth);


          
          // The adapter reads curTabPosition in its constructor, so onCreate must have set it
          // before this line.
          gridViewAdapter = new GridViewAdapterF(getActivity().getApplicationContext());
          gridimageLayout.setAdapter(gridViewAdapter);
          
          gridimageLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              public void onItemClick(AdapterView<?> parent, View view,
                      int position, long id) {
                  // Tapping the cell that is already selected only re-highlights it and skips
                  // every action.
                  if(GridViewFragment.this.curGridViewSelectedPosition==position ){
                      GridViewFragment.this.curGridViewSelectedPosition = position;
                      GridViewFragment.this.gridViewAdapter.notifyDataSetChanged();	
                      return;
                  }else{
                  // Saves the current selection as the fallback before moving, so
                  // restoreCurSelectedItemGrid can return to it.
                  GridViewFragment.this.preGridViewSelectedPosition = GridViewFragment.this.curGridViewSelectedPosition;
                  GridViewFragment.this.curGridViewSelectedPosition = position;
                  GridViewFragment.this.gridViewAdapter.notifyDataSetChanged();

                      String tmp_selected_name =GridViewFragment.this.gridViewAdapter.getNameByPosition(position);
                      // The == comparisons hold because the adapter stores these same constant
                      // objects in its name array.
                      if(tmp_selected_name == CALL_DEFINE_COLOR_PICK){
                          GridViewFragment.this.showHoloColorDialogFragment(position);
                      }else{
                          // The reset cell skips the lock check and is always broadcast.
                          if(tmp_selected_name  == RESET_COLOR){
                              sendBroadcastSelectedCell(GridViewFragment.this.curTabPosition,position, GridViewFragment.this.gridViewAdapter.getNameByPosition(position));
                          }else{
                              // Whether a cell is locked comes from the activity's isLockedItem;
                              // unlocked cells are broadcast straight away.
                              if(!((MainBaseActionActivity)getActivity()).isLockedItem(GridViewFragment.this.curTabPosition, position)){
                                  sendBroadcastSelectedCell(GridViewFragment.this.curTabPosition,position, GridViewFragment.this.gridViewAdapter.getNameByPosition(position));
                              }else{
                                  // A locked cell shows the video prompt only when isRewAdsIsOK
                                  // returns true; otherwise the tap is undone at once.
                                  if(((MainBaseActionActivity)getActivity()).isRewAdsIsOK()){
                                      GridViewFragment.this.onCreateDiaLog("After WATCH AD ","to unlocked all items for 6 Mins!").show();
                                  }else{
                                      GridViewFragment.this.restoreCurSelectedItemGrid();
                                  }
                              }
                          }
                      }}
                  
              }
          });
          
          gridimageLayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
              }
              public void onNothingSelected(AdapterView<?> parent) {
              }
          });
		  bigGridFrameLayout.addView(gridimageLayout);
   	      return bigGridFrameLayout;
    }
    
    /**
     * Looks up a resource id by name and type in the app's own package; getIdentifier returns 0
     * when no such resource exists.
     */
    public int getResId(String variableName, String resName) {
        Context tmpContext = getActivity().getApplicationContext();
        String pkgName=tmpContext.getApplicationInfo().packageName;
        return tmpContext.getResources().getIdentifier(variableName, resName, pkgName);
    }
    
    /**
     * Left-pads the decimal form of source with padding until it is width characters long; longer
     * numbers stay whole, e.g. (7, 4, "0") gives "0007", (5, 2, "0") gives "05", (12345, 4, "0")
     * gives "12345".
     */
    public String getPreFormatStringFromInt(int source , int width, String padding){
        String strResult=source+"" ;
        for(int i=width-strResult.length();i>0;i--){
            strResult = padding+strResult;
        }
        return strResult ;
    }
    
    /**
     * Builds the cell names and views for the fragment's tab; every table below has one entry per
     * tab, indexed by curTabPosition, so all of them must keep the same length.
     */
    class GridViewAdapterF extends BaseAdapter {
        /**
         * Per-tab flag for color-swatch cells; for every tab in these tables exactly one of this
         * and mTabHaveImageBtn is true.
         */
        private Boolean[] mTabHaveColorBtn = new Boolean[] {
        		false,
                true,
        		false,
        		true,
        		false,
        		false,
        		true,
                false,
        		false,
                false,
                false,
                false,
                false,
                false
        };
        
        /**
         * Color resource prefix for color tabs; swatch i is looked up as this prefix plus i padded
         * to two digits.
         */
        private String[] mPreColorName = new String[] {
        		"",
        		"hair_color_",
        		"",
        		"skin_color_",
        		"",
        		"",
        		"eye_color_",
        		"",
        		"",
        		"",
        		"",
        		"",
        		"",
        		""
        };
        
        /**
         * Number of swatches on each color tab; entries for image tabs are never read.
         */
        private int[] mColorNum = new int[] {
        		-1,
                25,
        		-1,
                38,
        		-1,
        		-1,
                46,
        		-1,
        		-1,
        		-1,
        		-1,
        		-1,
        		-1,
        		-1
        };
        


        /**
         * Per-tab flag for image cells; checked before the color flag wherever both are read.
         */
        private Boolean[] mTabHaveImageBtn = new Boolean[] {
        		true,
        		false,
        		true,
        		false,
        		true,
        		true,
        		false,
        		true,
        		true,
        		true,
                true,
                true,
                true,
                true
        };
        
        /**
         * Name of an extra first cell on image tabs; an empty string means the tab has none.
         */
        private String[] mDeleteName = new String[] {
        		"hair0",
                "",
        		"",
                "",
        		"",
                "",
        		"",
                "",
                "",
        		"",
        		"cloth0",
        		"cloth0",
        		"cloth0",
        		""
        };
        
        /**
         * Drawable name prefix per name group of each image tab; every tab here has a single
         * group.
         */
        private String[][] mPreName = new String[][] {{"hair1"},
        		{""},
        		{"face2"},
        		{""},
        		{"body2"},
        		{"eye2"},
        		{""},
                {"eyebrow2"},
        		{"mouth2"},
        		{"nose2"},
                {"feature2"},
                {"glasses1"},
                {"hat1"},
                {"background1"}
        };
        
        /**
         * Pad width of the numeric suffix for each group, used with the pad character in
         * mPadChar.
         */
        private int[][] mWidthNum = new int[][] {{4},
        		{-1},
        		{4},
        		{-1},
        		{4},
        		{4},
        		{-1},
                {4},
        		{4},
                {4},
                {4},
                {4},
                {4},
                {4}
        };
        
        private String[][] mPadChar = new String[][] {{"0"},
        		{""},
        		{"0"},
        		{""},
        		{"0"},
        		{"0"},
        		{""},
                {"0"},
        		{"0"},
                {"0"},
                {"0"},
                {"0"},
                {"0"},
                {"0"}
        };
        
        /**
         * Number of drawables in each group, e.g. 98 names for tab 0.
         */
        private int[][] mNameCount = new int[][] {
        		{98},
        		{-1},
        		{45},
        		{-1},
        		{112},
        		{91},
        		{-1},
                {61},
        		{77},
        		{45},
                {35},
                {17},
                {16},
                {49}
        };

        private Boolean haveColorBtn(){
        	return mTabHaveColorBtn[curTabPosition];
        }

        private Boolean haveImageBtn(){
        	return mTabHaveImageBtn[curTabPosition];
        }
        
        private Boolean haveDeleteBtn(){
        	if(mDeleteName[curTabPosition]==null || mDeleteName[curTabPosition]==""){
        		return false;
        	}
        	return true;
        }
        
        private String[] mName;
        /**
         * Cell count; initVarStates replaces it for image and color tabs.
         */
        int count = 100;
        private Context context;
        
        public GridViewAdapterF(Context paramContext) {
            this.context = paramContext;
            initVarStates();
        }
        
        
        
        // builds the resource names of the cells for the current tab
        private void initVarStates(){
        	// Example, tab 0: 98 names plus the delete cell give count 99; the loop shifts by 1
        	// and writes mName[1..98] as hair10000 to hair10097, then mName[0] becomes hair0. Tab
        	// 2 has no delete cell, so mName[0..44] become face20000 to face20044.
        	if(haveImageBtn()){
        		count = 0;
        		for(int i=0;i<mNameCount[curTabPosition].length;i++){
        			count += mNameCount[curTabPosition][i];
        		}
        		int tmp_count_pre=0;
        		int tmp_delete_Offset = 0;
        		if(haveDeleteBtn()){
        			count += 1;
        			tmp_delete_Offset=1;
        		}
        		mName = new String[count];
        		for(int i=0;i<mNameCount[curTabPosition].length;i++){
        			tmp_count_pre+=tmp_delete_Offset;
        			for(int j=0;j<count-tmp_count_pre;j++){
        				mName[j+tmp_count_pre] = mPreName[ curTabPosition][i]+getPreFormatStringFromInt(j,mWidthNum[curTabPosition][i],mPadChar[curTabPosition][i]);
        			}
        			tmp_count_pre = mNameCount[ curTabPosition][i];
        		}
        		if(haveDeleteBtn()){
        			mName[0]=mDeleteName[curTabPosition];
        		}
        	}else if(haveColorBtn()){
        		// Example, tab 1: 25 swatches give count 27; mName[1..25] are hair_color_01 to
        		// hair_color_25, the picker marker sits at 26 and the reset marker at 0.
        		count = mColorNum[curTabPosition]+2;
        		mName = new String[count];
        		for(int i=1;i<count-1;i++){
        			mName[i] = mPreColorName[curTabPosition]+getPreFormatStringFromInt(i,2,"0");
        		}
        		mName[count-1]=CALL_DEFINE_COLOR_PICK;
                mName[0] = RESET_COLOR;
        	}
        }


        /**
         * Returns an empty string for positions outside 0..count-1 instead of throwing.
         */
        public String getNameByPosition(int position){
            String retV= "";
            if(position >=0 && position<count ){
                retV= mName[position];
            }
            return retV;
        }
        
        public int getCount() {
            return this.count;
        }

        /**
         * The item is just the boxed position; cell names come from getNameByPosition.
         */
        public Object getItem(int parmInt) {
            return Integer.valueOf(parmInt);
        }

        public long getItemId(int parmInt) {
            return parmInt;
        }

        /**
         * Builds a new view on each call without reusing convertView; the highlight follows
         * curGridViewSelectedPosition, so notifyDataSetChanged is enough to move it.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	if( haveImageBtn() ){
                ImageView localImageView = new ImageView(this.context);
                Resources res =getResources();
                // Locked cells stack video_ads over the item image in a LayerDrawable, so it is
                // drawn on top of the item.
                if(!((MainBaseActionActivity)getActivity()).isLockedItem(GridViewFragment.this.curTabPosition, position)){
                    localImageView.setImageResource( getResId(mName[position], "drawable") );
                }else{
                    Drawable[] array =  new Drawable[2];
                    array[0] = res.getDrawable(getResId(mName[position], "drawable"));
                    array[1] =  res.getDrawable(R.drawable.video_ads);

                    LayerDrawable ld = new LayerDrawable(array);
                    localImageView.setImageDrawable(ld);
                }

                if( GridViewFragment.this.curGridViewSelectedPosition==position){
                    localImageView.setBackgroundResource(R.drawable.selected);
                }else{
                    localImageView.setBackgroundResource(R.drawable.unselected);
                }

                // Cells take the full column width, with their height set by the image.
                localImageView.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT)));
                return localImageView;
        	}else if( haveColorBtn() ){
                ImageView localImageView = new ImageView(this.context);
                // Position 0 is the reset cell, drawn from the drawable whose name is RESET_COLOR.
                if(position==0){localImageView.setImageResource( getResId(mName[position], "drawable") );
                    localImageView.setBackgroundResource(R.drawable.unselected);
                }else{
                    if(position<count-1){
                        // Swatches stretch the at drawable over a background filled from the color
                        // resource named in mName.
                        localImageView.setImageResource(getResId("at", "drawable") );
                        localImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
                        localImageView.setBackgroundColor(getResources().getColor(getResId( mName[position], "color")));
                    }else{
                        // The last cell is the picker, shown on a black background.
                        localImageView.setImageResource(getResId( "acolorpick", "drawable") );
                        localImageView.setBackgroundColor(Color.BLACK);
                    }
                }

                // Selected swatches swap their image to acolorselected and keep their color
                // background; the reset and picker cells change their background resource instead.
                if( GridViewFragment.this.curGridViewSelectedPosition==position){
                    if(position==0){
                        localImageView.setBackgroundResource(R.drawable.selected);
                    }else {
                        if(position<count-1){
                            localImageView.setImageResource(getResId("acolorselected", "drawable") );
                        }else{
                            localImageView.setBackgroundResource(R.drawable.acolorpickselected);
                        }
                    }

                }

                // Color cells match the parent in both directions, while image cells wrap their
                // height.
                localImageView.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT)));
                return localImageView;
        	}else{
        		TextView tv = new TextView(this.context);
				tv.setText("Item " + position);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(24);
                tv.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT)));
                tv.setGravity(Gravity.CENTER);
				tv.setBackgroundColor(Color.WHITE);
				return tv;
        	}
        	
        }
    }
}
