/*
 * A Properties map mirrored to one file. getInstance creates the file if it is missing and loads
 * it, and each setProperty, String put and remove rewrites the whole file. write and read keep any
 * serializable object under a key as Base64 text, and read rebuilds only classes from java.lang,
 * java.util, or this app package and its subpackages. Errors while loading and saving are printed,
 * not thrown.
 */
package jp.galvarix.myavatar.avatarmakerbody;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Properties;

public class MyPropertiesConfig extends Properties{

	private static final long serialVersionUID = 1L;
	String propertyPath = "";
	private MyPropertiesConfig(String propertyPath)
	{
		super();
		this.propertyPath = propertyPath;
	}
	public static MyPropertiesConfig getInstance(String propertyPath)
	{
		File f=new File(propertyPath);
		if(!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		MyPropertiesConfig pro = new MyPropertiesConfig(propertyPath);
		try (InputStream is = new FileInputStream(f)) {
			pro.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pro;
	}
	public static MyPropertiesConfig getInstance()
	{
		return getInstance("/sdcard/MyPropertiesConfig_c.xml");
	}
	@Override
	public Object setProperty(String key, String value) {
		super.setProperty(key, value);
		try (FileOutputStream os = new FileOutputStream(propertyPath)) {
			// The second argument is written as a comment line at the head of the file; it does
			// not set the encoding, which store keeps as ISO 8859-1 with escapes.
			store(os,"utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * This overload is chosen only when both arguments are typed String; other put calls reach
	 * Hashtable.put and are not saved.
	 */
	public Object put(String key, String value) {
		super.put(key, value);
		try (FileOutputStream os = new FileOutputStream(propertyPath)) {
			store(os,"utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}
	public Boolean remove(String key)
	{
		Boolean removed=false;
		// The file is opened before the key is removed, so if opening fails the key stays in
		// memory and false is returned.
		try (FileOutputStream os = new FileOutputStream(propertyPath)) {
			super.remove(key);
			store(os,"utf-8");
			removed=true;
		} catch (Exception e) {

		}
		return removed;
	}
	public void write(String key,Object obj) throws IOException
	{

		ByteArrayOutputStream o =new ByteArrayOutputStream();
		new ObjectOutputStream(o).writeObject(obj);
		String encoded= new String(Base64.encode(o.toByteArray(), 0));
		setProperty(key,encoded);
	}
	public Object read(String key) throws IOException, ClassNotFoundException
	,NullPointerException
	{
		byte[] c = Base64.decode((String)get(key), 0);
		ByteArrayInputStream i = new ByteArrayInputStream(c);
		return new ObjectInputStream(i) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!isReadableClass(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "class not accepted");
				}
				return super.resolveClass(desc);
			}
		}.readObject();
	}

	/**
	 * For example, "[Ljava.lang.String;" loses the bracket and the L...; wrapper, yielding package
	 * java.lang, so it passes. "[F" becomes F, a one-letter primitive code, and passes.
	 * java.util.concurrent fails, since the java.util check is an exact match.
	 */
	private static boolean isReadableClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		int dot = n.lastIndexOf('.');
		String pkg = dot < 0 ? "" : n.substring(0, dot);
		String ownName = MyPropertiesConfig.class.getName();
		String own = ownName.substring(0, ownName.lastIndexOf('.'));
		return pkg.equals("java.lang") || pkg.equals("java.util")
				|| pkg.equals(own) || pkg.startsWith(own + ".");
	}
}
