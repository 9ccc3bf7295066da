/*
 * Computes a font's pixel size from an Android dimension resource scaled by a coefficient, derives
 * text and row heights from it, and applies or measures that size on the Paint shared through
 * RApplication. The constructor sets the size before the row height because the row height is
 * taken from the text height. setTextSizeCoef does not recompute the row height, so call
 * setRowHeightCoef after it to keep the two in step.
 */
package regent3000.application;

import android.graphics.Paint;
import android.graphics.Rect;

import regent3000.core.RMathHelper;
import regent3000.core.RStringHelper;

public class RFont
{
	private float size;
	private final int sizeId;
	private int textHeight;
	private int rowHeight;

	private final RApplication application;

	//
	// Constructors
	//

	public RFont(RApplication a, int sizeId)
	{
		application = a;
		this.sizeId = sizeId;
		setSizeAndTextHeight(1.0);
		setRowHeight(1.0);
	}

	//
	// Functions
	//

	public void setTextSizeCoef(double sizeCoef)
	{
		setSizeAndTextHeight(sizeCoef);
	}

	public void setRowHeightCoef(double rowHeightCoef)
	{
		setRowHeight(rowHeightCoef);
	}

	public int getTextHeight()
	{
		return textHeight;
	}

	public int getRowHeight()
	{
		return rowHeight;
	}

    /**
     * Returns 0 for null or empty text; otherwise it measures the tight text bounds at this font's
     * size and adds a fixed 5 px margin, so a 42 px wide bound gives 47.
     */
    public int getStringWidth(String s)
    {
    	if (RStringHelper.isNullOrEmpty(s))
    	{
    		return 0;
    	}

    	Rect bounds = new Rect();
    	Paint paint = application.paint;
    	// The shared Paint's size is swapped only for the measurement and then put back, so
    	// drawing that follows keeps the size last applied with set().
    	float storedSize = paint.getTextSize();
        float setSize = size;

        if (storedSize != setSize)
        {
        	paint.setTextSize(setSize);
        }

        paint.getTextBounds(s, 0, s.length(), bounds);

        if (storedSize != setSize)
        {
        	paint.setTextSize(storedSize);
        }

        // Extra margin added to the measured width

        final int border = 5;

        return bounds.width() + border;
    }

	public void set()
	{
		application.paint.setTextSize(size);
	}

	//
	// Private
	//

	private void setSizeAndTextHeight(double sizeCoef)
	{
	    // Needs application.activity to be set; for example, a 20 px dimension with coefficient
	    // 1.5 gives size 30.0.
	    int dimension = application.activity.getApplicationContext().getResources().getDimensionPixelSize(sizeId);

		size = (float)(dimension * sizeCoef);
		textHeight = RMathHelper.floor(size);
	}

	private void setRowHeight(double rowHeightCoef)
	{
		// Row height scales the text height, not the raw dimension, so a textHeight of 30 with
		// coefficient 1.5 gives 45.
		rowHeight = RMathHelper.floor(textHeight * rowHeightCoef);
	}

}
