/*
 * Draws a splash screen into an offscreen image sized to a parent component: a horizontal color
 * gradient with five centered, shadowed text lines, and a progress bar drawn over it on every
 * paint. Setters for text, fonts, positions, gradient, text colors and bar bounds set a dirty
 * flag, so the next paint rebuilds the background with renderBuffer before drawing the bar.
 * Progress and progress colors don't set the flag and only change the bar drawn over the existing
 * buffer. The parent must already have its final size when the constructor runs.
 */
package com.sylatix.urcl.splash;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class SplashScreen {

	protected Image buffer;
	protected Graphics bufferGraphics;
	protected Dimension size;

	protected String companyName = "Example Studios";
	protected Font companyFont = new Font("Serif",Font.BOLD, 64);
	protected int companyY = 120;

	protected String presentsText = "presents";
	protected Font presentsFont = new Font("Serif",Font.PLAIN, 32);
	protected int presentsY = 200;

	protected String titleText = "Name of Game Here!";
	protected Font titleFont = new Font("Serif",Font.BOLD, 64);
	protected int titleY = 300;

	protected String statusText = "Please wait loading...";
	protected Font statusFont = new Font("Serif",Font.PLAIN, 32);
	protected int statusY = 350;

	protected String copyrightText = "Copyright \u00a9 Example Studios";
	protected Font copyrightFont = new Font("Serif",Font.PLAIN, 14);
	protected int copyrightY = 475;

	protected int gradientEndR = 64;
	protected int gradientStartR = 128;
	protected int gradientEndG = 0;
	protected int gradientStartG = 0;
	protected int gradientEndB = 64;
	protected int gradientStartB = 128;

	protected Color textColor = new Color(128,128,0);
	protected Color shadowColor = Color.yellow;

	protected Color progressBackground = Color.black;
	protected Color progressColor = Color.red;
	protected Rectangle progressBounds = new Rectangle(70, 400, 500, 40);
	protected int progress = 0;

	/**
	 * True when the gradient and text must be redrawn; renderBuffer clears it first.
	 */
	protected boolean dirty;

	public SplashScreen(Component parent, String text)
	{
		// The buffer size is fixed here, so later resizes of the parent are not followed.
		size = parent.getSize();
		buffer = parent.createImage(size.width,size.height);
		bufferGraphics = buffer.getGraphics();
		bufferGraphics.setColor(Color.blue);
		// This blue fill never shows once painted, because dirty is true and the gradient covers
		// every column on the first paint.
		bufferGraphics.fillRect(30,30,size.width-60,size.height-60);
		titleText = text;
		dirty = true;
	}

	public void paint(Graphics g, Container parent)
	{
		if (dirty) renderBuffer();

		bufferGraphics.setColor(progressBackground);
		// The border rectangle is filled first, two pixels wider on each side, so a smaller
		// progress value erases the longer bar left in the buffer.
		bufferGraphics.fillRect(progressBounds.x-2,progressBounds.y-2,
								progressBounds.width+4,progressBounds.height+4);
		bufferGraphics.setColor(progressColor);
		// Bar width scales with progress as a percentage, e.g. width 500 at progress 40 gives
		// 500*40/100 = 200 pixels.
		bufferGraphics.fillRect(progressBounds.x,progressBounds.y,
							  progressBounds.width*progress/100,progressBounds.height);

		g.drawImage(buffer,0,0,parent);
	}

	protected void renderBuffer()
	{
		dirty = false;
		int width = size.width;
		int height = size.height;

		int diffR = gradientEndR-gradientStartR;
		int diffG = gradientEndG-gradientStartG;
		int diffB = gradientEndB-gradientStartB;

		// horizontal gradient: one vertical line per column
		for (int i=0; i<width; i++) {
			// Linear interpolation per column, e.g. defaults R 128 to 64 over width 640 at column
			// 320 give 128 + 320*(-64)/640 = 96; the last column stops one step short of the end
			// color.
			int r = gradientStartR + (i*diffR)/width;
			int g = gradientStartG + (i*diffG)/width;
			int b = gradientStartB + (i*diffB)/width;

			Color c = new Color(r,g,b);
			bufferGraphics.setColor(c);
			bufferGraphics.drawLine(i,0,i,height);
		}

		int cx = size.width/2;

		drawCenteredText(bufferGraphics,companyFont,companyName,cx,companyY);
		drawCenteredText(bufferGraphics,presentsFont,presentsText,cx,presentsY);
		drawCenteredText(bufferGraphics,titleFont,titleText,cx,titleY);
		drawCenteredText(bufferGraphics,statusFont,statusText,cx,statusY);
		drawCenteredText(bufferGraphics,copyrightFont,copyrightText,cx,copyrightY);
	}

	protected void drawCenteredText(Graphics g,Font font,String text,int x,int y)
	{
		g.setFont(font);
		int sw = g.getFontMetrics().stringWidth(text);
		// Shifts x left by half the string width so the text centers on x; y is the baseline.
		x -= (sw/2);

		// The shadow is drawn one pixel up-left and one pixel down-right, then the main text on
		// top.
		g.setColor(shadowColor);
		g.drawString(text,x-1,y-1);
		g.drawString(text,x+1,y+1);

		g.setColor(textColor);
		g.drawString(text,x,y);
	}

	public void setCompanyName(String text)
	{
		dirty = true;
		companyName = text;
	}

	public void setCompany(String text,Font font,int y)
	{
		dirty = true;
		companyName = text;
		companyFont = font;
		companyY = y;
	}

	public void setPresentsText(String text)
	{
		dirty = true;
		presentsText = text;
	}

	public void setPresents(String text,Font font,int y)
	{
		dirty = true;
		presentsText = text;
		presentsFont = font;
		presentsY = y;
	}

	public void setTitle(String text)
	{
		dirty = true;
		titleText = text;
	}

	public void setTitleFull(String text,Font font,int y)
	{
		dirty = true;
		titleText = text;
		titleFont = font;
		titleY = y;
	}

	public void setStatus(String text)
	{
		dirty = true;
		statusText = text;
	}

	public void setStatusFull(String text,Font font,int y)
	{
		dirty = true;
		statusText = text;
		statusFont = font;
		statusY = y;
	}

	public void setCopyright(String text)
	{
		dirty = true;
		copyrightText = text;
	}

	public void setCopyrightFull(String text,Font font,int y)
	{
		dirty = true;
		copyrightText = text;
		copyrightFont = font;
		copyrightY = y;
	}

	public void setGradient(Color start,Color end)
	{
		dirty = true;
		gradientStartR = start.getRed();
		gradientEndR = end.getRed();
		gradientStartG = start.getGreen();
		gradientEndG = end.getGreen();
		gradientStartB = start.getBlue();
		gradientEndB = end.getBlue();
	}

	public void setTextColors(Color text,Color shadow)
	{
		dirty = true;
		textColor = text;
		shadowColor = shadow;
	}

	public void setProgressBounds(Rectangle newBounds) {
		dirty = true;
		// The values are copied into the existing rectangle, so later changes to newBounds have no
		// effect. Marking dirty redraws the gradient, clearing bar pixels left outside the new
		// bounds.
		progressBounds.setBounds(newBounds);
	}

	public void setProgressColors(Color progress,Color background)
	{
		// No dirty flag is needed because paint redraws the bar every call.
		progressColor = progress;
		progressBackground = background;
	}

	public void setProgress(int newProgress) {
		// Only stores the value; the caller must trigger a repaint to show it.
		progress = newProgress;
	}

	public int getProgress() {
		return progress;
	}
}
