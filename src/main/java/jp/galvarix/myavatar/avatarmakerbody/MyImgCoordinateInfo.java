package jp.galvarix.myavatar.avatarmakerbody;

/**
 * Where a part image sits in the 600x600 layout: left, top, width and height, as the asset cc lists them.
 */
public class MyImgCoordinateInfo {
	public int x;
	public int y;
	public int w;
	public int h;

	public MyImgCoordinateInfo(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
