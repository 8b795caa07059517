/*
 * Serializable record of one chosen avatar part. It holds the file name, the layer position, an
 * optional color array, and the tab positions, grid positions and int color of the picker state.
 * It sits in the same package as MyPropertiesConfig, so its objects pass that class's read filter.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import java.io.Serializable;

public class MyImageInfo implements Serializable {
		
		public String Filename;

		public int sencePos;

		/**
		 * Stays null unless a constructor taking c or setColor supplies it.
		 */
		public float[] color = null;
		
		public int mcurTabPosition;
		
		public int mgridviewposition;
		
		public int mColorTabPosition;
		
		public int mColorGridViewPosition;
		
		public int mIntColor;
				
		public MyImageInfo(int sencePos,String f)
		{
			this.sencePos = sencePos;
			this.Filename = f;
		}
		
		/**
		 * Chains to the two-argument constructor, then sets color.
		 */
		public MyImageInfo(int sencePos,String f,float[] c)
		{
			this(sencePos,f);
			this.color = c;
		}
		
		/**
		 * Fills every field; the two-argument form leaves the four positions and mIntColor at 0.
		 */
		public MyImageInfo(int sencePos,String f,float[] c,
				int curTabPosition, int gridviewposition, int ColorTabPosition,int ColorGridViewPosition,int intColor)		{
			this(sencePos,f);
			this.color = c;
			this.mcurTabPosition = curTabPosition;
			this.mgridviewposition = gridviewposition;
			this.mColorTabPosition = ColorTabPosition;
			this.mColorGridViewPosition = ColorGridViewPosition;
			this.mIntColor = intColor;
			
		}

		public String getFilename() {
			return Filename;
		}

		public void setFilename(String filename) {
			Filename = filename;
		}

		public int getSencePos() {
			return sencePos;
		}

		public void setSencePos(int sencePos) {
			this.sencePos = sencePos;
		}

		public float[] getColor() {
			return color;
		}

		public void setColor(float[] color) {
			this.color = color;
		}

		public int getCurTabPosition(){
			return mcurTabPosition;
		}
		
		public void setCurTabPosition(int curTabPosition){
			this.mcurTabPosition = curTabPosition;
		}
		
		public int getGridviewPosition(){
			return mgridviewposition;
		}
		
		public void setGridviewPosition(int gridviewposition){
			this.mgridviewposition = gridviewposition;
		}
		
		public int getColorTabPosition(){
			return mColorTabPosition;
		}
		
		public void setColorTabPosition(int colorTabPosition){
			this.mColorTabPosition = colorTabPosition;
		}
		public int getColorGridViewPosition(){
			return mColorGridViewPosition;
		}
		
		public void setColorGridViewPosition(int colorGridviewPosition){
			this.mColorGridViewPosition = colorGridviewPosition;
		}
		
		public int getIntColor(){
			return mIntColor;
		}
		public void setIntColor(int intColor){
			this.mIntColor = intColor;
		}
}
