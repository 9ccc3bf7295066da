/*
 * Sprite layer cut from a sprite sheet. initializeFrames splits the sheet into whole frames row by
 * row, and frameSequence maps each animation step to a frame number. setTransformImpl builds a
 * rotated or mirrored copy of the whole sheet, together with each frame's position inside that
 * copy, and paint copies the current frame's rectangle from it to (x, y). Frame coordinates and
 * source frame sizes must be set before setTransformImpl runs, because it reads them. A reference
 * pixel offset (dRef) is mapped through the current transformation to convert between the layer
 * position and the reference position.
 */
package regent3000.application;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class RSprite extends RLayer
{
	private void initializeFrames(Bitmap image, int frameWidth, int frameHeight, boolean tryKeepCurrentFrame)
	{
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		// A 60x40 sheet with 20x20 frames gives 2 rows and 3 columns, so 6 frames.
		int rowsCount = imageHeight / frameHeight;
		int columnsCount = imageWidth / frameWidth;
		int frameCount = rowsCount * columnsCount;

		this.sourceImage = image;
		this.untransformedImage = image;
		this.srcFrameWidth = frameWidth;
		this.srcFrameHeight = frameHeight;

		// Refresh bounds coordinates

		numberFrames = frameCount;

		frameCoordsX = new int[numberFrames];
		frameCoordsY = new int[numberFrames];

		// With tryKeepCurrentFrame set, the animation step is kept; it is never range-checked
		// against the new frame count.
		if (!tryKeepCurrentFrame)
		{
			// set first frame
			sequenceIndex = 0;
		}

		// A custom sequence survives a new sheet; only the default one is rebuilt as 0, 1, 2 and
		// so on.
		if (!customSequenceDefined)
		{
			frameSequence = new int[frameCount];
		}

		int currentFrameNumber = 0;

		// Frames are numbered row by row, left to right, so in that example frame 4 starts at (20,
		// 20).
		// Only whole frames count, so a partial edge of the sheet is left out.
		for (int posY = 0; posY + frameHeight <= imageHeight; posY += frameHeight)
		{
			for (int posX = 0; posX + frameWidth <= imageWidth; posX += frameWidth)
			{
				frameCoordsX[currentFrameNumber] = posX;
				frameCoordsY[currentFrameNumber] = posY;

				if (!customSequenceDefined)
				{
					frameSequence[currentFrameNumber] = currentFrameNumber;
				}

				currentFrameNumber += 1;
			}
		}
	}

	/**
	 * The transformed sheet that paint draws from; it is rebuilt on every setTransformImpl.
	 */
	private Bitmap sourceImage;
	// The sheet as given; every transformation starts from it.
	private Bitmap untransformedImage;

	/**
	 * Count of whole frames on the sheet, and the length of every per-frame coordinate array.
	 */
	private int numberFrames;
	private int[] frameCoordsX;
	private int[] frameCoordsY;
	// Where each frame lies in the transformed sourceImage.
	private int[] transformedFrameCoordsX;
	private int[] transformedFrameCoordsY;

	// frame position

	private int dRefX;
	/**
	 * The reference pixel offset in untransformed frame coordinates; it is 0 unless copied from
	 * another sprite.
	 */
	private int dRefY;
	// reference = x + dRef

	private int srcFrameWidth;
	private int srcFrameHeight;

	private boolean customSequenceDefined = false;
	private int[] frameSequence;
	private int sequenceIndex;	// this index operates with frameSequence[i] that operates with frameCoords[i] (index of frame on rawframeCount base)

	/**
	 * One of the RSpriteTransformation codes; the reference pixel getters and setter read it.
	 */
	private short currentTransformation;

	public RSprite(RImage image)
	{
		// The whole image becomes a single frame the same size as the layer.
		super(image.getWidth(), image.getHeight());

		initializeFrames(image.getBitmap(), image.getWidth(), image.getHeight(), false);

		setTransformImpl(RSpriteTransformation.NONE);
	}

	public RSprite(RImage image, int frameWidth, int frameHeight)
	{
		super(frameWidth, frameHeight);

		initializeFrames(image.getBitmap(), frameWidth, frameHeight, false);

		setTransformImpl(RSpriteTransformation.NONE);
	}

	public RSprite(RSprite source)
	{
		super(source.getWidth(), source.getHeight());

		// The copy starts from the source's untransformed sheet and then applies the source's
		// transformation itself.
		sourceImage = source.untransformedImage;
		untransformedImage = source.untransformedImage;

		numberFrames = source.numberFrames;
		frameCoordsX = new int[numberFrames];
		frameCoordsY = new int[numberFrames];

		System.arraycopy(source.frameCoordsX, 0, frameCoordsX, 0, source.getRawFrameCount());
		System.arraycopy(source.frameCoordsY, 0, frameCoordsY, 0, source.getRawFrameCount());

		x = source.getX();
		y = source.getY();

		dRefX = source.dRefX;
		dRefY = source.dRefY;

		srcFrameWidth  = source.srcFrameWidth;
		srcFrameHeight = source.srcFrameHeight;

		// This must follow the copies of the frame coordinates and frame size, because
		// setTransformImpl reads them to set width, height and the transformed frame positions.
		setTransformImpl(source.currentTransformation);
		// after the transformation is set, height and width are changed

		setVisible(source.isVisible());

		// A non-empty source sequence is marked custom here, even when the source used the default
		// one, and the step is reset to 0 until setFrame restores it.
		frameSequence = new int[source.getFrameSequenceLength()];
		setFrameSequence(source.frameSequence);

       	// Refresh current frame and reference position
       	setFrame(source.getFrame());
       	// The copy has the same dRef and transformation as the source, so this gives it the
       	// source's x and y.
       	setRefPixelPosition(source.getRefPixelX(), source.getRefPixelY());
	}

	public void setImage(RImage image, int frameWidth, int frameHeight)
	{
		// Loading a new sheet returns to the first step and to no transformation; a custom
		// sequence is kept.
		super.setWidthImpl(frameWidth);
		super.setHeightImpl(frameHeight);

		initializeFrames(image.getBitmap(), frameWidth, frameHeight, false);

		setTransformImpl(RSpriteTransformation.NONE);
	}

	/**
	 * With dRef (2, 3) in a 10 wide, 8 high frame under ROT90, the offset becomes (8 - 3 - 1, 2) =
	 * (4, 2), so setting the reference to (100, 50) puts the layer at (96, 48).
	 */
	public void setRefPixelPosition(int x, int y)
	{
		// target coordinates = x + dRef
		// x = target - dRef

		// Set position in the our this coordinates
		this.x = x - getTransformedPtX(dRefX, dRefY, currentTransformation);
		this.y = y - getTransformedPtY(dRefX, dRefY, currentTransformation);
	}

	public int getRefPixelX()
	{
		return x + getTransformedPtX(dRefX, dRefY, currentTransformation);
		// target = x + dRef
	}

	public int getRefPixelY()
	{
		return y + getTransformedPtY(dRefX, dRefY, currentTransformation);
		// target = y + dRef
	}

	/**
	 * Returns the position in frameSequence, not a raw frame number.
	 */
	public int getFrame()
	{
		return sequenceIndex;
	}

	public int getRawFrameCount()
	{
		return numberFrames;
	}

	public int getFrameSequenceLength()
	{
		return frameSequence.length;
	}

	/**
	 * The index counts steps in frameSequence; paint draws the frame numbered
	 * frameSequence[index].
	 */
	public void setFrame(int index)
	{
		sequenceIndex = index;
	}

	/**
	 * The step wraps at the end of the sequence, so a 3-step sequence runs 0, 1, 2, 0.
	 */
	public void nextFrame()
	{
		sequenceIndex++;

		sequenceIndex %= frameSequence.length;
	}

	@Override
	public final void paint(Canvas canvas)
	{
		if (!visible)
		{
			return;
		}

		// Select frame, place to the graphics

		// Bounds of frame on sourceImage

		Rect frameBounds = new Rect();
		// Both source rectangles use the transformed layer width and height, so under ROT90 a
		// 20x10 frame is taken as a 10x20 rectangle.
		frameBounds.left = transformedFrameCoordsX[frameSequence[sequenceIndex]];
		frameBounds.right = transformedFrameCoordsX[frameSequence[sequenceIndex]] + width;
	    frameBounds.top = transformedFrameCoordsY[frameSequence[sequenceIndex]];
	    frameBounds.bottom = transformedFrameCoordsY[frameSequence[sequenceIndex]] + height;

	    // Dest (x, y, width, height)

	    Rect destBounds = new Rect();
	    // The transformed frame is drawn 1:1 at (x, y) without scaling.
	    destBounds.left = x;
	    destBounds.right = x + width;
	    destBounds.top = y;
	    destBounds.bottom = y + height;

	    canvas.drawBitmap(sourceImage, frameBounds, destBounds, null);
	}

	/**
	 * The sequence is copied, so later changes to the caller's array have no effect, and either
	 * branch restarts at step 0.
	 */
	public void setFrameSequence(int[] sequence)
	{
		// if sequence is null or empty, then use the default sequence of all frames

		if (sequence == null || sequence.length < 1)
		{
			sequenceIndex = 0;
			customSequenceDefined = false;

			frameSequence = new int[numberFrames];

			for (int i = 0; i < numberFrames; i += 1)
			{
				frameSequence[i] = i;
			}
		}
		else
		{
			customSequenceDefined = true;

			frameSequence = new int[sequence.length];
			System.arraycopy(sequence, 0, frameSequence, 0, sequence.length);

			sequenceIndex = 0;
		}
	}

	//
	// Convert
	//

	public void setTransformation(short transform)
	{
		setTransformImpl(transform);
	}

	/**
	 * computeTransformedBounds runs first so width and height match the new orientation; the
	 * matrix is also used afterwards to place each frame.
	 */
	private void setTransformImpl(short transform)
	{
		computeTransformedBounds(transform);

		Matrix matrix = new Matrix();
		if (transform == RSpriteTransformation.NONE)
		{
			// For NONE the matrix stays the identity, so the frame positions below equal the
			// untransformed ones.
			sourceImage = Bitmap.createBitmap(untransformedImage, 0, 0, untransformedImage.getWidth(), untransformedImage.getHeight());
		}
		else
		{

			// Rotate

			if (transform == RSpriteTransformation.ROT90)
			{
				matrix.postScale(1, 1);
				matrix.postRotate(90);
			}
			else if (transform == RSpriteTransformation.ROT180)
			{
				matrix.postScale(1, 1);
				matrix.postRotate(180);
			}
			else if (transform == RSpriteTransformation.ROT270)
			{
				matrix.postScale(1, 1);
				matrix.postRotate(270);
			}


			// Flip

			else if (transform == RSpriteTransformation.MIRROR)
			{
				// Mirroring flips x and then shifts it; any shift cancels out below, because
				// positions are taken relative to the mapped sheet corner.
				matrix.setScale(-1, 1);
				matrix.postTranslate(getWidth(), 0);
			}
			else if (transform == RSpriteTransformation.MIRROR_ROT90)
			{
				matrix.setScale(-1, 1);
				matrix.postTranslate(getWidth(), 0);

				matrix.postRotate(90);
			}
			else if (transform == RSpriteTransformation.MIRROR_ROT270)
			{
				matrix.setScale(-1, 1);
				matrix.postTranslate(getWidth(), 0);

				matrix.postRotate(270);
			}

			sourceImage = Bitmap.createBitmap(untransformedImage, 0, 0, untransformedImage.getWidth(), untransformedImage.getHeight(), matrix, true);

		}

		// The bitmap starts at the corner of the transformed sheet, so each frame lies where the
		// matrix takes it, less that corner.
		RectF sheet = new RectF(0, 0, untransformedImage.getWidth(), untransformedImage.getHeight());
		// For a 40x20 sheet turned by ROT90, the sheet maps to x from -20 to 0, and the frame at
		// (20, 0) maps to left -20 and top 20, so it sits at (0, 20) in the rotated bitmap.
		matrix.mapRect(sheet);
		transformedFrameCoordsX = new int[numberFrames];
		transformedFrameCoordsY = new int[numberFrames];
		for (int i = 0; i < numberFrames; i++)
		{
			RectF frame = new RectF(frameCoordsX[i], frameCoordsY[i], frameCoordsX[i] + srcFrameWidth, frameCoordsY[i] + srcFrameHeight);
			matrix.mapRect(frame);
			transformedFrameCoordsX[i] = Math.round(frame.left - sheet.left);
			transformedFrameCoordsY[i] = Math.round(frame.top - sheet.top);
		}

		currentTransformation = transform;
	}

	/**
	 * Rotations by 90 or 270 degrees swap the frame's width and height; an unknown code leaves
	 * both as they were.
	 */
	private void computeTransformedBounds(short transform)
	{
		if (transform == RSpriteTransformation.NONE)
		{
			width = srcFrameWidth;
			height = srcFrameHeight;
		}
		else if (transform == RSpriteTransformation.ROT90)
		{
			width = srcFrameHeight;
			height = srcFrameWidth;
		}
		else if (transform == RSpriteTransformation.ROT180)
		{
			width = srcFrameWidth;
			height = srcFrameHeight;
		}
		else if (transform == RSpriteTransformation.ROT270)
		{
			width = srcFrameHeight;
			height = srcFrameWidth;
		}
		else if (transform == RSpriteTransformation.MIRROR)
		{
			width = srcFrameWidth;
			height = srcFrameHeight;
		}
		else if (transform == RSpriteTransformation.MIRROR_ROT90)
		{
			width = srcFrameHeight;
			height = srcFrameWidth;
		}
		else if (transform == RSpriteTransformation.MIRROR_ROT270)
		{
			width = srcFrameHeight;
			height = srcFrameWidth;
		}
	}

	/**
	 * Maps a point inside a frame to its x in the transformed frame; ROT90 sends (x, y) to
	 * (frameHeight - 1 - y, x), so (2, 3) in an 8-high frame gives 4, and an unknown code gives 0.
	 */
	private int getTransformedPtX(int oldX, int oldY, short transform)
	{
		int newX = 0;

		if (transform == RSpriteTransformation.NONE)
		{
			newX = oldX;
		}
		else if (transform == RSpriteTransformation.ROT90)
		{
			newX = srcFrameHeight - oldY - 1;
		}
		else if (transform == RSpriteTransformation.ROT180)
		{
			newX = srcFrameWidth - oldX - 1;
		}
		else if (transform == RSpriteTransformation.ROT270)
		{
			newX = oldY;
		}
		else if (transform == RSpriteTransformation.MIRROR)
		{
			newX = srcFrameWidth - oldX - 1;
		}
		else if (transform == RSpriteTransformation.MIRROR_ROT90)
		{
			newX = srcFrameHeight - oldY  - 1;
		}
		else if (transform == RSpriteTransformation.MIRROR_ROT270)
		{
			newX = oldY;
		}

		return newX;
	}

	/**
	 * This is the y half of the same mapping; under ROT90 the point (2, 3) gives 2, and ROT180
	 * gives frameHeight - 1 - y.
	 */
	private int getTransformedPtY(int oldX, int oldY, short transform)
	{
		int newY = 0;

		if (transform == RSpriteTransformation.NONE)
		{
			newY = oldY;
		}
		else if (transform == RSpriteTransformation.ROT90)
		{
			newY = oldX;
		}
		else if (transform == RSpriteTransformation.ROT180)
		{
			newY = srcFrameHeight - oldY - 1;
		}
		else if (transform == RSpriteTransformation.ROT270)
		{
			newY = srcFrameWidth - oldX - 1;
		}
		else if (transform == RSpriteTransformation.MIRROR)
		{
			newY = oldY;
		}
		else if (transform == RSpriteTransformation.MIRROR_ROT90)
		{
			newY = srcFrameWidth - oldX - 1;
		}
		else if (transform == RSpriteTransformation.MIRROR_ROT270)
		{
			newY = oldX;
		}

		return newY;
	}
}
