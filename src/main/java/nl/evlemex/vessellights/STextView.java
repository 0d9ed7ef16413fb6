package nl.evlemex.vessellights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * View for a text whose size scales with the view dimensions.
 */
public class STextView extends TextView
{
	/** the sample which is used for calculating text size when text is changed or view is resized */
	private CharSequence widestSample;
	private CharSequence tallestSample;
	/** drawable resource identifier */
	private int drawableRes;
	/** horizontal and vertical scaling */
	private double widthFactor;
	private double heightFactor;
	/** whether the text size must be recomputed before drawing */
	private boolean needsResize;

	/** Constructor called by the inflater. */
	public STextView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// the text buffer must be spannable
		if( !(getText() instanceof Spannable) )
			throw new RuntimeException( "Must have 'android:bufferType=\"spannable\"' in layout file" );
		// initialize the appropriate sample and scaling 
		setSample( null );
		widthFactor = 0.95;
		heightFactor = 0.95;
	}

	/**
	 * Calculates the height of first to last line based on some input text. It is temporarily set as the text of the text view to perform this dirty work.
	 * 
	 * @param text
	 *            text for which the total height should be computed.
	 * @return the distance from the top of the first line to the bottom of the last line.
	 */
	private double measureTextHeight( CharSequence text )
	{
		// remember the original text
		CharSequence previousText = getText();
		// temporarily show the text to measure
		setText( text );
		Rect bounds = new Rect();
		// compute the total height of the entire text
		getLineBounds( getLineCount() - 1, bounds );
		double lastBottom = bounds.bottom;
		getLineBounds( 0, bounds );
		double firstTop = bounds.top;
		// restore the original text
		setText( previousText );
		return lastBottom - firstTop;
	}

	/**
	 * Calculates the width of the longest line of the given text.
	 * 
	 * @param text
	 *            text for which the width should be computed.
	 * @return the width of the longest line in the input string.
	 */
	private double measureLongestLine( CharSequence text )
	{
		// loop through all lines to compute the longest
		double longestWidth = 0.0;
		int start = 0;
		// Text is split on '\n'. Each segment from start up to (not including) end is measured, and
		// empty segments are skipped.
		while( start < text.length() )
		{
			// determine the end index of the line
			int end = start;
			while( end < text.length() && text.charAt( end ) != '\n' )
			{
				end++;
			}
			// measure the width of the line
			if( start < end )
			{
				double currentWidth = getPaint().measureText( text, start, end );
				longestWidth = Math.max( longestWidth, currentWidth );
			}
			start = end + 1;
		}
		return longestWidth;
	}

	/**
	 * Adds the given sample text to the current candidates in finding the widest and tallest text for scaling. Samples shorter than four characters are padded with a lowercase x on both sides, and every sample with an uppercase X on both sides.
	 * 
	 * @param sample
	 *            the sample text.
	 */
	public void addSampleText( CharSequence sample )
	{
		// For example, "ab" becomes "XxabxX" and "abcd" becomes "XabcdX".
		String testString = "X" + (sample.length() < 4 ? "x" + sample + "x" : sample) + "X";
		// Width and height are compared separately, so the widest and the tallest samples may be
		// different strings.
		if( widestSample == null || measureLongestLine( testString ) > measureLongestLine( widestSample ) )
			widestSample = testString;
		if( tallestSample == null || measureTextHeight( testString ) > measureTextHeight( tallestSample ) )
			tallestSample = testString;
		needsResize = true;
	}

	/**
	 * Sets the text size so that the widest and tallest samples (or the current text) fit the view, scaled by the width and height factors.
	 */
	public void fitTextToBox()
	{
		// measure the width
		double textWidth = measureLongestLine( widestSample == null ? getText() : widestSample );
		// measure the height
		double textHeight = measureTextHeight( tallestSample == null ? getText() : tallestSample );
		// compute available box dimensions
		double visibleWidth = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
		double visibleHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// use the smallest factor so the text fits in both directions
		double textScale = Math.min( widthFactor * visibleWidth / textWidth, heightFactor * visibleHeight / textHeight );
		// apply the scale factor
		double textSize = getPaint().getTextSize();
		// Pixel units are used because the paint text size is already in pixels.
		setTextSize( TypedValue.COMPLEX_UNIT_PX, (float)(textScale * textSize) );
		// no double measuring is needed now
		needsResize = false;
	}

	/** Returns the resource id of the drawable. */
	public int getDrawableRid()
	{
		return drawableRes;
	}

	/** Returns the scaling ratio in respect to the view's height. */
	public double getHeightFactor()
	{
		return heightFactor;
	}

	/** Returns the scaling ratio in respect to the view's width. */
	public double getWidthFactor()
	{
		return widthFactor;
	}

	/** Draws this views background and foreground. */
	@Override
	protected void onDraw( Canvas canvas )
	{
		// draw the drawable as a square near the top right corner
		if( drawableRes != 0 )
		{
			Drawable d = getResources().getDrawable( drawableRes );
			// The drawable is a square whose side is 8/20 of the height, inset 1/20 of the height
			// from the top and right edges. For a height of 200 this gives y1=10, y2=90,
			// x2=width-10 and x1=width-90.
			int x2 = getWidth() - getHeight() * 1 / 20;
			int y1 = getHeight() * 1 / 20;
			int y2 = y1 + getHeight() * 8 / 20;
			int x1 = x2 - (y2 - y1);
			d.setBounds( x1, y1, x2, y2 );
			d.draw( canvas );
		}
		// resize the text to the current view size if needed
		if( needsResize )
			fitTextToBox();
		// delegate the rest of the rendering to the super
		super.onDraw( canvas );
	}

	/** Flag new size to resize the text to fit. This new size may be smaller or larger than the original. */
	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		super.onSizeChanged( w, h, oldw, oldh );
		// flag new size to resize the text per line to fit
		needsResize = true;
	}

	/** Sets the resource identifier for a drawable to show behind the text. */
	public void setDrawableRid( int rid )
	{
		this.drawableRes = rid;
	}

	/** Sets scaling ratio in respect to the view's height. */
	public void setHeightFactor( double factor )
	{
		this.heightFactor = factor;
	}

	/** Sets the given sample text to be the current (and only) candidate in finding the widest and tallest text for scaling. */
	public void setSample( CharSequence text )
	{
		widestSample = text;
		tallestSample = text;
		needsResize = true;
	}

	/** Sets scaling ratio in respect to the view's width. */
	public void setWidthFactor( double factor )
	{
		this.widthFactor = factor;
	}
}
