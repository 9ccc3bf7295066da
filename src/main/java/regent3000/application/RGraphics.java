/*
 * Abstract drawing surface that keeps the current RFont and builds number measuring, horizontal
 * centring, row-centred images and image tiling on top of string, image and rectangle primitives
 * that a subclass supplies. Its concrete helpers have the same bodies as the default methods of
 * RGraphicsExtensions and take precedence over them, so changing one copy leaves the other as it
 * was.
 */
package regent3000.application;

public abstract class RGraphics implements RGraphicsExtensions
{
	/**
	 * Set through setFont; every helper that takes no explicit font reads it, so it must be set
	 * before them.
	 */
	protected RFont font;

    public void setFont(RFont f)
    {
    	font = f;
    }

    public RFont getFont()
    {
    	return font;
    }

    public abstract int getStringWidth(String text, RFont font);

    public int getStringWidth(String text)
    {
    	return getStringWidth(text, getFont());
    }

    public int getIntWidth(int number)
    {
    	return getStringWidth("" + number);
    }

    public void drawStringXCenter(String text, int x, int y)
    {
    	// Here x is the width of the area that starts at 0, not a centre point: with x = 100 and a
    	// text width of 40, drawing starts at 30.
    	drawString(text, (x - getStringWidth(text)) / 2, y);
    }

    public int drawInt(int number, int x, int y)
    {
    	return drawString("" + number, x, y);
    }

    public abstract int drawString(String text, int x, int y);

    public abstract int drawImage(RImage image, int x, int y);

    public int drawImageRowCenter(RImage image, int x, int y)
    {
    	// Moves the image down by half the spare row height; with a text height of 20 and an image
    	// 10 high, it is drawn at y + 5.
    	return drawImage(image, x, y + (getFont().getTextHeight() - image.getHeight()) / 2);
    }

    public abstract void setColor(RColor rgb);

    public abstract void fillRectangle(int x, int y, int width, int height);

    /**
     * Tiles the area column by column from its top-left corner, drawing each column top to bottom,
     * and clips the last column and row; a width of 0 or less draws nothing.
     */
    public void fillAreaWithImage(RImage image, int x, int y, int width, int height)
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
    		yCompleted = false;
    		iy = areaYFrom;

    		while (iy < areaYTo)
    		{
    			int sourceWidth = imageWidth;
    			int sourceHeight = imageHeight;
    			int sourceXOffset = 0;
    			int sourceYOffset = 0;

    			// A tile that would cross the right edge is cut to the space that is left, and it
    			// marks the last column; with an area 50 wide and an image 20 wide, the tiles
    			// start at x, x + 20 and x + 40, and the last one is 10 wide.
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

    			// The source offset stays 0, so a clipped tile shows the top-left part of the
    			// image.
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

    public abstract int drawImage(RImage image, int x, int y, int sourceX, int sourceY, int width, int height);

    public abstract void drawLayerManager(RLayersManager layersManager, int x, int y);
}
