/*
 * Lists saved avatar images from the app's game2015face folder in a three-column grid, ordered by
 * the numbers in their file names with the largest first. A tap returns the chosen file path to the
 * caller under "Key" with result code 1 and closes the screen. A long press asks to delete the
 * image. Deleting removes the file and its MyPropertiesConfig entry, reloads the list into
 * HistoryAdapter, and closes the screen once nothing is left. The listeners, the dialog and the
 * adapter all share curGridViewSelectedPosition, and the adapter draws that cell highlighted.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class HistoryActivity extends Activity {
	/**
	 * Path of the properties file whose entries are keyed by image path; delBtn removes entries
	 * from it.
	 */
	private String ConfigPath;
	protected AdaptScreen adaptScreen;
	/**
	 * -1 means nothing is selected; editBtn acts only when the value is above -1.
	 */
	private int curGridViewSelectedPosition = -1;
	protected int backgroundColor = 0xffe5e5e5;// background color;

	private HistoryAdapter adapter;
	
	/**
	 * Confirms deletion of the selected image, numbered from 1 in the message; Yes runs delBtn, NO
	 * only closes, and a window alpha of 0.6 makes the dialog translucent.
	 */
	private void showDeleteDialog() {
		AlertDialog deleteDialog = new AlertDialog.Builder(this)
				.setMessage("Delete photo"+(curGridViewSelectedPosition+1)+" from the list")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delBtn();
						dialog.dismiss();

					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		Window window = deleteDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;

		window.setAttributes(lp);
		deleteDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Uses app-specific external storage and falls back to internal files when
		// getExternalFilesDir returns null.
		if(this.getExternalFilesDir(null)==null){
			ConfigPath = this.getFilesDir().getPath() + "/MyPropertiesConfig_c.xml";	
		}else{
			ConfigPath = this.getExternalFilesDir(null)+ "/MyPropertiesConfig_c.xml";
		}

		// AdaptScreen must exist before initView, because the adapter's constructor calls
		// adaptScreen.screenTransformW.
		adaptScreen = new AdaptScreen(this);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_history);
		
	    LinearLayout mImageLayer = findViewById(R.id.LinearLayout01);
		  FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			        FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
	    int mBorderWidth = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,1,getResources().getDisplayMetrics());

	    	  GridView gridimageLayout = new GridView(this); // for inside
	          layoutParams.setMargins(mBorderWidth, mBorderWidth, mBorderWidth, mBorderWidth);
	          
	          gridimageLayout.setLayoutParams(layoutParams);
	          gridimageLayout.setLayoutParams(layoutParams);
	          
	          gridimageLayout.setBackgroundColor(backgroundColor);
	          
	          gridimageLayout.setNumColumns(3);
	          gridimageLayout.setHorizontalSpacing(mBorderWidth);
	          gridimageLayout.setVerticalSpacing(mBorderWidth);
	          // The folder is read once here; later changes arrive through delBtn and setPaths.
	          adapter = new HistoryAdapter(this,initSource());
	          gridimageLayout.setAdapter(adapter);
	          
	          gridimageLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	              public void onItemClick(AdapterView<?> parent, View view,
	                      int position, long id) {
	            	  // A tap selects the cell and immediately hands its path back via editBtn.
	            	  curGridViewSelectedPosition = position;
	            	  adapter.notifyDataSetChanged();
	            	  editBtn();   
	              }
	          });
	          
	          gridimageLayout.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					curGridViewSelectedPosition = position;
					adapter.notifyDataSetChanged();
					showDeleteDialog();
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});
	          
	          gridimageLayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	              public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
	              }
	              public void onNothingSelected(AdapterView<?> parent) {
	              }
	          });
	          mImageLayer.addView(gridimageLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backBtn();
	}

	public void delBtn() {
		// If the file is already gone, nothing changes: not the config entry, the selection or the
		// list.
		File tmpF = new File((String)adapter.getItem(curGridViewSelectedPosition));
		if (tmpF.exists()) {
			tmpF.delete();	
			MyPropertiesConfig.getInstance(ConfigPath)
					.remove((String)adapter.getItem(curGridViewSelectedPosition));
			// The selection is cleared before reloading so no stale index points into the shorter
			// list.
			curGridViewSelectedPosition = -1;
			adapter.setPaths( initSource());			
			if (adapter.getCount() <= 0) {// list is empty
				backBtn();
			}
		}
	}

	public void backBtn() {
		finish();
	}

	public void editBtn() {
		if (curGridViewSelectedPosition> -1) {
			Bundle bundle = new Bundle();
			bundle.putString("Key", (String)adapter.getItem(curGridViewSelectedPosition));
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// Result code 1, with the path under "Key".
			setResult(1, intent);
			finish();
		}
	}

	private void test() {
		initSource();
	}


	/**
	 * Returns the full paths of every entry in the folder, sorted by the comparator below.
	 */
	public String[] initSource() {
		String lastPath = this.getExternalFilesDir(null)==null? this.getFilesDir().getPath()+"/game2015face":this.getExternalFilesDir(null).getPath()+"/game2015face";	
          
	    
	    File dir=new File(lastPath);
	    File[] files=dir.listFiles();
	    if (files==null) files=new File[0]; // no folder yet: nothing saved
	    String[] paths = new String[files.length];
	    for( int i=0,size = files.length;i< size;i++){
	    	paths[i] = files[i].getPath();
	    }

	        // newest first: compares the digits contained in the file names
	        Arrays.sort(paths, new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {
					// Each file name is reduced to its digits and sign characters and parsed as a
					// number; rhs minus lhs, cast to int, puts larger numbers first, e.g.
					// compare(200, 150) gives -50, so 200 comes first.
					lhs=new File(lhs).getName().replaceAll("[^-+\\d]", "");
					Double dLHS = Double.parseDouble(lhs);
					rhs=new File(rhs).getName().replaceAll("[^-+\\d]", "");
					Double dRHS = Double.parseDouble(rhs);
					return (int)( dRHS - dLHS );
				}            
	         });
		
		return paths;
	}


	
	/**
	 * Draws each path as a square thumbnail; after a deletion setPaths replaces pathRes.
	 */
	public class HistoryAdapter extends BaseAdapter {
	      private int W = 160;
	      private int H = 160;
	      int margin = 1;
	      private Context context ;
	      private int pre_pos=-1;
	      private String[] pathRes;

	        public HistoryAdapter(Context paramContext ,String[] path) {
	            this.context = paramContext;
	            this.pathRes = path;
	              // The 160 base size goes through adaptScreen.screenTransformW, and H copies the result
	              // so thumbnails are square.
	              W = adaptScreen.screenTransformW(W);
	              H = W;
	              margin = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,1,getResources().getDisplayMetrics());
	              if(path.length>0){
	            	  pre_pos = 0;
	              }
	        }

	        public int getCount() {
	            return pathRes.length;
	        }
	        
	        public void setPaths(String[] path){
	        	this.pathRes = path;
	        	// Keeps pre_pos inside the new list; an empty list makes it -1.
	        	if(this.pre_pos >= this.pathRes.length){
	        		this.pre_pos = this.pathRes.length-1;
	        	}
	        	// notifyDataSetInvalidated makes the grid rebuild from the new array.
	        	notifyDataSetInvalidated();
	        }

	        public Object getItem(int position) {
	        	// A position out of range returns the exception text instead of throwing.
	        	try{
	        		return pathRes[position];
	        	}catch(Exception e){
	        		return e.toString();
	        	}
	        }

	        public long getItemId(int parmInt) {
	            return 0;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	                ImageView localImageView ;
	            // Reuses a recycled view when the grid offers one, so only new views get size,
	            // scale type and padding set here.
	            if(convertView==null){
	            	localImageView= new ImageView(context);
	            	localImageView.setLayoutParams(new GridView.LayoutParams(W, H));
	            	localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            	localImageView.setPadding(margin, margin, margin, margin); 
	            }else{
	            	localImageView = (ImageView) convertView;
	            }
				// Decodes the file with W as the target size, then scales the bitmap to W by H.
				Bitmap bitmap =   MyCTools.ZoomBitmap( MyCTools.decodeFile(pathRes[position],W),W,H);
				localImageView.setImageBitmap( bitmap);
	            if(curGridViewSelectedPosition==position){
	                localImageView.setBackgroundResource(R.drawable.acolorselected);
	            }else{
	            	localImageView.setBackgroundResource(R.drawable.at);
	            }

	            // For every returned view, these wrap-content params replace the W by H params set
	            // above.
	            localImageView.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT)));
	            return localImageView;
	        }
	    };
}
