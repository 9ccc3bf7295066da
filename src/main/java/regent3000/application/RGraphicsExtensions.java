/*
 * Interface for platform drawing: implementers supply font lookup, text measurement and both kinds
 * of image and string drawing. The default methods derive number measuring, horizontal centring,
 * row-centred images and tiling from those. The defaults call only methods declared here, so an
 * implementer gets them by providing getFont, getStringWidth(text, font), drawString and both
 * drawImage forms.
 */
package regent3000.application;

/*
 * Wrapper for Graphics operations on Android
 */
public interface RGraphicsExtensions
{
	RFont getFont();

	int getStringWidth(String text, RFont font);

	// Helpers

	default int getStringWidth(String text)
	{
		return getStringWidth(text, getFont());
	}

    default int getIntWidth(int number)
    {
    	return getStringWidth("" + number);
    }

    default void drawStringXCenter(String text, int x, int y)
    {
    	// The x argument acts as the width of an area starting at 0; a width of 100 with 40 px of
    	// text draws the text at 30.
    	drawString(text, (x - getStringWidth(text)) / 2, y);
    }

	// Methods

	int drawString(String text, int x, int y);

	default int drawInt(int number, int x, int y)
	{
		return drawString("" + number, x, y);
	}

	int drawImage(RImage image, int x, int y);

	int drawImage(RImage image, int x, int y, int sourceX, int sourceY, int width, int height);

	default int drawImageRowCenter(RImage image, int x, int y)
	{
		// Centres the image on the font's text height; a text height of 24 and an image 16 high
		// draw the image at y + 4.
		return drawImage(image, x, y + (getFont().getTextHeight() - image.getHeight()) / 2);
	}

    /**
     * Covers the area with copies of the image, column by column from the top-left corner, and
     * cuts the last column and row to fit through the source-rectangle drawImage. An area 45 high
     * with an image 20 high gives rows at y, y + 20 and y + 40, and the last row is 5 high.
     */
    default void fillAreaWithImage(RImage image, int x, int y, int width, int height)
    {
    	final int imageWidth = image.getWidth();
    	final int imageHeight = image.getHeight();

    	final int areaWidth = width;
    	final int areaHeight = height;

    	final int areaXFrom = x;
    	final int areaYFrom = y;

    	final int areaXTo = areaXFrom + areaWidth;
    	final int areaYTo = areaYFrom + areaHeight;


    	int ix = areaXFrom;
    	int iy = areaYFrom;

    	boolean xCompleted = false;
    	boolean yCompleted;

    	while (ix < areaXTo)
    	{
    		// Each column starts again at the top, so the last-row flag is reset here while the
    		// last-column flag is not.
    		yCompleted = false;
    		iy = areaYFrom;

    		while (iy < areaYTo)
    		{
    			int sourceWidth = imageWidth;
    			int sourceHeight = imageHeight;
    			int sourceXOffset = 0;
    			int sourceYOffset = 0;

    			if (ix + imageWidth > areaXTo)
    			{
    				sourceWidth = areaXTo - ix;
    				xCompleted = true;
    			}

    			if (iy + imageHeight > areaYTo)
    			{
    				sourceHeight = areaYTo - iy;
    				yCompleted = true;
    			}

    			drawImage(image, ix, iy, sourceXOffset, sourceYOffset, sourceWidth, sourceHeight);

    			iy += imageHeight;

    			if (yCompleted)
    			{
    				break;
    			}
    		}

    		ix += imageWidth;

    		if (xCompleted)
    		{
    			break;
    		}
    	}

    }
}
