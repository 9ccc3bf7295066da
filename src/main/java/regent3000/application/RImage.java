/*
 * Lazily loads a drawable resource as a Bitmap the first time its size, its existence or the
 * bitmap itself is asked for. The resource id is found by reflection on the class in rDrawable,
 * under the name given as localPath. A failed lookup or decode leaves exists false and substitutes
 * a 1x1 bitmap, so width and height read 1 instead of failing. rDrawable and
 * RPlatformHelper.application must be set before the first such call.
 */
package regent3000.application;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.reflect.Field;

public class RImage
{
	private Bitmap bitmap = null;

	private String sourceId;

	private boolean exists;

	public static Class rDrawable;

	// The drawable id is not used; the resource is looked up by name in rDrawable
	public RImage(String localPath, int drawableId)
	{
		sourceId = localPath;
	}

	//
	// Properties
	//

	public int getWidth()
	{
		load();

		return bitmap.getWidth();
	}

	public int getHeight()
	{
		load();

		return bitmap.getHeight();
	}

	public boolean exists()
	{
		load();

		return exists;
	}

	//
	// Operations
	//

	public Bitmap getBitmap()
	{
		load();

		return bitmap;
	}

	private void load()
	{
		if (this.bitmap != null)
		{
			return;
		}

		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inScaled set to false, the bitmap keeps the resource's pixel size instead of
			// being scaled for screen density.
			options.inScaled = false;

			Activity activity = RPlatformHelper.application.activity;
			android.content.res.Resources resources = activity.getResources();


			Field field = rDrawable.getField(sourceId);
			int resId = field.getInt(null);

			bitmap = BitmapFactory.decodeResource(resources, resId, options);
		}
		catch (Exception e)
		{
			bitmap = null;
		}

		exists = bitmap != null;

		if (bitmap == null)
		{
			// Placeholder 1x1 bitmap for a missing resource
			this.bitmap = Bitmap.createBitmap(new int[] { 0 }, 1, 1, Bitmap.Config.RGB_565);
		}
	}
}
