/*
 * Composites avatar parts into one fixed-size ARGB bitmap. Each part is a bitmap with a layer
 * position and an optional color matrix. Add, replace, recolor, delete and clear calls edit the
 * list and then redraw at once, except addSenceNODraw, which waits for Draw. A redraw clears the
 * canvas, scales any part not yet scaled from the 600x600 source layout to the canvas size, and
 * draws layers 0 to 14 in order, so higher positions cover lower ones. The finished image goes to
 * the DrawListener if one is set.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;

public class MyFCView {
	/**
	 * Layers are drawn for positions 0 to 14 only; an entry with any other sencePos is kept in the
	 * list but never drawn.
	 */
	private final int SenceMax = 15;
	private int wantW = 480;
	private int wantH = 480;
	private int maxH = 480;
	private static final int imageSourceW = 600;
	private static final int imageSourceH = 600;
	private Bitmap mBitmap;
	private Canvas canvas;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Entries are found by a linear scan on sencePos; list order affects drawing only among
	 * entries that share a position.
	 */
	private ArrayList<ViewData> list = new ArrayList<ViewData>();
	private Matrix matrix = new Matrix();
	private DrawListener drawListener;

	/**
	 * w and h fix the canvas size for this instance; maxh limits the height of the bitmap handed
	 * to the listener.
	 */
	public MyFCView(int w, int h, int maxh)
	{
		this.wantW = w;
		this.wantH = h;
		this.maxH = maxh;
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(mBitmap);
	}
	public Bitmap getBitmap()
	{
		return mBitmap;
	}
	public Boolean containsSence(int sencePos)
	{
		Boolean found=false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos==sencePos) {
				found=true;
				break;
			}
		}
		return found;
	}
	/**
	 * Takes ownership of bitmap, which is recycled when it is replaced, deleted or cleared, or
	 * when it is swapped for its scaled copy. Every entry at this position is updated, its colors
	 * are dropped, and isScaled is reset so the next draw rescales the new bitmap.
	 */
	public void addSence(Bitmap bitmap,String filename,int sencePos)
	{
		Boolean found=false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos==sencePos) {
				list.get(i).imgInf=null;
				list.get(i).colors=null;
				list.get(i).bitmap.recycle();
				list.get(i).bitmap=null;
				list.get(i).bitmap=bitmap;
				list.get(i).fileName = filename;
				list.get(i).isScaled=false;
				found=true;
			}
		}
		if (!found) {
			ViewData vd=new ViewData();
			vd.sencePos=sencePos;
			vd.bitmap=bitmap;
			vd.fileName=filename;
			list.add(vd);
		}
		onDraw();
	}
	/**
	 * Replaces the color matrix of every entry at this position without rescaling, then redraws;
	 * null removes the filter.
	 */
	public void setColors(float[] colors, int sencePos)
	{
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos==sencePos) {
				list.get(i).colors=null;
				list.get(i).colors=colors;
			}
		}
		onDraw();
	}
	/**
	 * Only the first entry with this position is removed, because the loop breaks right after
	 * remove.
	 */
	public void deleteSence(int sencePos)
	{
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos==sencePos) {
				list.get(i).imgInf=null;
				list.get(i).colors=null;
				if (list.get(i).bitmap!=null&&!list.get(i).bitmap.isRecycled()) {
					list.get(i).bitmap.recycle();
					list.get(i).bitmap=null;
				}
				list.remove(i);
				break;
			}
		}
		onDraw();
	}
	/**
	 * Works like addSence but also sets colors and skips the redraw, so several parts can be
	 * loaded before one Draw call.
	 */
	public void addSenceNODraw(Bitmap bitmap,String filename,float[]colors,int sencePos)
	{
		Boolean found=false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos==sencePos) {
				list.get(i).colors=null;
				list.get(i).imgInf=null;
				if (list.get(i).bitmap!=null&&!list.get(i).bitmap.isRecycled()) {
					list.get(i).bitmap.recycle();
					list.get(i).bitmap=null;
				}
				list.get(i).fileName = filename;
				list.get(i).bitmap=bitmap;
				list.get(i).isScaled=false;
				list.get(i).colors=colors;
				found=true;
			}
		}
		if (!found) {
			ViewData vd=new ViewData();
			vd.sencePos=sencePos;
			vd.bitmap=bitmap;
			vd.fileName=filename;
			vd.colors=colors;
			list.add(vd);
		}
	}
	public void Draw()
	{
		onDraw();
	}
	/**
	 * Recycles every part bitmap and redraws the empty list, so a listener receives a fully
	 * transparent image.
	 */
	public void clear()
	{
		for (int i = 0; i < list.size(); i++) {
			list.get(i).imgInf=null;
			list.get(i).colors=null;
			if (list.get(i).bitmap!=null&&!list.get(i).bitmap.isRecycled()) {
				list.get(i).bitmap.recycle();
				list.get(i).bitmap=null;
			}
		}
		list.clear();
		onDraw();
	}
	private class ViewData
	{
		int sencePos;
		Bitmap bitmap;
		String fileName;
		Boolean isScaled=false;
		MyImgCoordinateInfo imgInf;
		float[] colors;
	}

	/**
	 * ColorMatrix is 4x5, so colors must hold 20 values in row order.
	 */
	private void setColorMatrixColors(ColorMatrix cm,float[] colors) {
		cm.set(colors);
	}

	// Scales a part from the 600x600 source layout to the canvas size and stores its scaled position
	private static Bitmap ZoomBitmap(Bitmap bitmap, int w, int h,ViewData vd) {
		// The flag is set first so later draws skip this entry. The factors are canvas size over
		// 600; for example, a 480x480 canvas gives 0.8 on both axes.
		vd.isScaled=true;
		float newX = w* 1.0f / imageSourceW;
		float newY = h* 1.0f / imageSourceH;
		// The info from getImgInfo is copied, so scaleInfo changes only this entry's copy and not
		// the returned object.
		MyImgCoordinateInfo sourceInf=MyCTools.getImgInfo(vd.fileName);
		vd.imgInf=new MyImgCoordinateInfo(sourceInf.x, sourceInf.y, sourceInf.w, sourceInf.h);
		scaleInfo(vd.imgInf, newX, newY);
		Matrix matrix = new Matrix();
		matrix.postScale(newX, newY);
		Bitmap nbitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (!bitmap.equals(nbitmap) && bitmap.hashCode()!=nbitmap.hashCode()) {
			bitmap.recycle();
		}
		return nbitmap;
	}

	/**
	 * Scales position and size in place and truncates toward zero: with a factor of 0.8, x 333
	 * becomes 266 and w 250 becomes 200.
	 */
	public static void scaleInfo(MyImgCoordinateInfo isrc,float newX,float newY)
	{
		isrc.x =(int)(isrc.x*newX);
		isrc.y =(int)(isrc.y*newY);
		isrc.w =(int)(isrc.w*newX);
		isrc.h =(int)(isrc.h*newY);
	}
	private void cleanBitmap(Bitmap bm)
	{
		if (null==bm) {
			return;
		}
		int w = bm.getWidth();
		int h = bm.getHeight();
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {  
				bm.setPixel(i, j, Color.TRANSPARENT);
			}  
		}  
	}
	/**
	 * Rebuilds the whole image on every call; parts are drawn in position order, then in list
	 * order within a position.
	 */
	private void onDraw()
	{
		// A missing or recycled target is recreated at wantW by wantH and rebound to the canvas.
		if (mBitmap==null||mBitmap.isRecycled()) {
			mBitmap = Bitmap.createBitmap(wantW,wantH, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(mBitmap);
		}
		// CLEAR mode wipes every pixel to transparent; drawColor with TRANSPARENT in the default
		// blend mode would leave the old content showing.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		System.out.println();
		ColorMatrix cm = new ColorMatrix();
		for (int j = 0; j < SenceMax; j++) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).sencePos==j) {
					// The paint is shared, so its filter is set or cleared for each part;
					// otherwise a plain part would take the previous part's colors.
					if (list.get(i).colors!=null) {
						setColorMatrixColors(cm,list.get(i).colors);
						mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
					}else
					{
						mPaint.setColorFilter(null);
					}
					// Scaling must come before drawing because it also fills imgInf, which
					// supplies the draw position.
					if (!list.get(i).isScaled) {

						list.get(i).bitmap = ZoomBitmap(list.get(i).bitmap, canvas.getWidth(), canvas.getHeight(),list.get(i));

					}
					canvas.drawBitmap(list.get(i).bitmap, list.get(i).imgInf.x, list.get(i).imgInf.y, mPaint);
				}
			}
		}
		canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
				null, Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG|Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.restore();
		if (drawListener!=null) {
			// the listener gets the top maxH rows; the canvas keeps drawing on mBitmap
			Bitmap shown = mBitmap;
			// When the canvas is taller than maxH, a cropped copy is made: for example, wantH 600
			// and maxH 480 gives the top 480 rows at full width, since matrix is never changed
			// from identity.
			if (wantH>maxH) {
				Bitmap newB = Bitmap.createBitmap(mBitmap, 
						0, 0,mBitmap.getWidth(), maxH, matrix, true);
				shown=newB;
				if (!shown.equals(newB) && shown.hashCode()!=newB.hashCode()) {
					shown.recycle();
					shown=newB;
				}
			}
			drawListener.onDraw(shown);
		}

	}
	public void setDrawListener(DrawListener drawListener) {
		this.drawListener = drawListener;
	}


	public interface DrawListener
	{
		void onDraw(Bitmap bitmap);
	}
}
