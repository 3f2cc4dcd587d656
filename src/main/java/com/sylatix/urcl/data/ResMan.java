package com.sylatix.urcl.data;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Hashtable;

/*
	keeps the applet's images and sounds by key; files are named relative to the applet's code base
	and loaded through the applet's host
*/

public class ResMan
{
protected Applet		_applet;
protected Hashtable	_images = new Hashtable();
protected Hashtable	_clips = new Hashtable();

public ResMan(Applet applet)
	{
	_applet = applet;
	} //end constructor

/*
	loads the image and waits until it is complete; a file that can't be loaded leaves no image
	under the key
*/
public void addImage(String key, String file)
	{
	// getImage returns before the file is read, so the tracker waits for it.
	Image img = _applet.getImage(_applet.getCodeBase(), file);
	MediaTracker tracker = new MediaTracker(_applet);
	tracker.addImage(img, 0);
	// An interrupt ends the wait early; the image is then kept unless it had already failed.
	try { tracker.waitForID(0); }
	catch(InterruptedException e) { }

	// A failed load also drops any image stored earlier under the same key.
	if(tracker.isErrorID(0)) _images.remove(key);
	else _images.put(key, img);
	} //end addImage

//null if no image was loaded under the key
public Image getImage(String key)
	{
	return (Image)_images.get(key);
	} //end getImage

public void addAudioClip(String key, String file)
	{
	AudioClip clip = _applet.getAudioClip(_applet.getCodeBase(), file);
	if(clip != null) _clips.put(key, clip);
	} //end addAudioClip

//plays nothing for a key with no clip
public void playAudio(String key)
	{
	AudioClip clip = (AudioClip)_clips.get(key);
	if(clip != null) clip.play();
	} //end playAudio
}
