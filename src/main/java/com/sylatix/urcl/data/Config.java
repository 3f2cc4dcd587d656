package com.sylatix.urcl.data;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/*
	the settings of an applet: one KEY=value a line, a list value split on commas
	(a colour "r,g,b", a rectangle "x,y,width,height", a font "name,style,size")
*/

public class Config
{
protected Properties _settings = new Properties();

public void loadConfigURL(URL url) throws Exception
	{
	// The stream is closed even when load throws on a malformed line or a read error.
	InputStream in = url.openStream();
	try { _settings.load(in); }
	finally { in.close(); }
	} //end loadConfigURL

//the MODE setting; 0 is the debug mode
public int getMode()
	{
	// An absent or non-numeric MODE reads as 1.
	return getIntProperty("MODE", 1);
	} //end getMode

/*
	each getter gives its default when the key is absent or its value unusable
*/
public String getStringProperty(String key, String def)
	{
	return _settings.getProperty(key, def);
	} //end getStringProperty

public int getIntProperty(String key, int def)
	{
	return parseInt(getStringProperty(key, null), def);
	} //end getIntProperty

public Color getColorProperty(String key, Color def)
	{
	int v[] = getNumbers(key, 3);
	try { return (v == null) ? def : new Color(v[0], v[1], v[2]); }
	catch(IllegalArgumentException e) { return def; } //a component outside 0..255
	} //end getColorProperty

public Rectangle getRectangleProperty(String key, Rectangle def)
	{
	int v[] = getNumbers(key, 4);
	return (v == null) ? def : new Rectangle(v[0], v[1], v[2], v[3]);
	} //end getRectangleProperty

public Font getFontProperty(String key, Font def)
	{
	// An absent key reads as "", which splits into one field, so the count check returns def.
	String args[] = parseString(getStringProperty(key, ""), ',');
	if(args.length != 3) return def;

	int style = parseInt(args[1], -1);
	int size = parseInt(args[2], -1);
	if(style < 0 || size < 0) return def;

	// For "Dialog, 1, 12" this gives a 12-point bold Dialog font; spaces around the name are
	// dropped.
	return new Font(args[0].trim(), style, size);
	} //end getFontProperty

//splits a value into its fields, empty ones included ("a,,b" gives three)
public String[] parseString(String s, char separator)
	{
	// Quoting makes any separator literal, and the -1 limit keeps trailing empty fields, so "1,2,"
	// has three fields.
	return s.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
	} //end parseString

//the number in s, or def if s is null or no number
public int parseInt(String s, int def)
	{
	try { return Integer.parseInt(s.trim()); }
	catch(Exception e) { return def; }
	} //end parseInt

//the key's n numbers, or null if the value has not n fields or one is no number
private int[] getNumbers(String key, int n)
	{
	String args[] = parseString(getStringProperty(key, ""), ',');
	if(args.length != n) return null;

	int v[] = new int[n];
	for(int cntr = 0; cntr < n; cntr++)
		{
		try { v[cntr] = Integer.parseInt(args[cntr].trim()); }
		catch(NumberFormatException e) { return null; }
		}
	return v;
	} //end getNumbers
}
