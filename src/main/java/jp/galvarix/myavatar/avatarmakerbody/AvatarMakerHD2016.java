/*
 * An activity that, before the base onCreate runs, reads the "cc" asset, passes it through
 * afbf.decryptOP, and parses each line as a name followed by four integers. The result is handed
 * to MyCTools.setImgInfoMap as a map from name to MyImgCoordinateInfo.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AvatarMakerHD2016 extends MainBaseActionActivity{

    /**
     * 将资源文件转换为字符串
     */
	public static String InputStream2String(InputStream is) throws Exception {
		// Reads the stream to its end in 4096-byte chunks and decodes it as UTF-8 only once, at
		// the end, so a multibyte character split between chunks is not broken. The stream is not
		// closed here.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		byte[] b = new byte[4096];
		while ((i = is.read(b, 0 , b.length)) != -1) {
			baos.write(b, 0, i);
		}
		return new String(baos.toByteArray(), "utf-8");
	};

    /**
     * 读取ASSETS下的cc文件，解密后解析为图片坐标信息表
     * @return 以名称为键的图片坐标信息表
     * @throws Exception
     */
    private ArrayMap<String, MyImgCoordinateInfo> getArrayMap() throws Exception{
        ArrayMap<String, MyImgCoordinateInfo> rdata = new ArrayMap<String, MyImgCoordinateInfo>();
        InputStream is = getAssets().open("cc");
        String tempStr = InputStream2String(is);
        is.close();
        // Starts from the raw text, so a failed decrypt keeps the raw content.
        String nowStr = tempStr;
        try {
            nowStr = afbf.decryptOP(this, tempStr);
        } catch (Exception | LinkageError ef) {
            // fall back to the undecrypted content
        }
        // An empty decrypt result also falls back to the raw text.
        if (!nowStr.isEmpty()) {
            tempStr = nowStr;
        }
        System.out.println(tempStr);
        // Each line needs at least five comma-separated fields, or the parse throws and no map is
        // set. Only the last field is trimmed, which handles a trailing carriage return. For
        // example, "eye,10,20,30,40\r" maps "eye" to (10,20,30,40). A repeated name replaces the
        // earlier entry.
        String []tempStrArr = tempStr.split("\n");
        for (int i = 0; i < tempStrArr.length; i++) {
            String nStr = tempStrArr[i];
            String [] strArr = nStr.split(",");
            int tx = Integer.parseInt(strArr[1]);
            int ty = Integer.parseInt(strArr[2]);
            int tw = Integer.parseInt(strArr[3]);
            int th = Integer.parseInt(strArr[4].trim());
            MyImgCoordinateInfo tempObj = new MyImgCoordinateInfo(tx, ty, tw, th);
            rdata.put(strArr[0], tempObj);
        }
        return rdata;
    }

    private void initGlobalVars() {
        try {
            ArrayMap<String, MyImgCoordinateInfo> tList = getArrayMap();
            MyCTools.setImgInfoMap(tList);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the map is already set when the base onCreate runs.
        initGlobalVars();
        super.onCreate(savedInstanceState);
    }
}
