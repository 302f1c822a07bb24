/*
 * Decodes, resizes, rotates, shadows and saves bitmaps for stickers and backgrounds. Loading from
 * a content Uri or a file path uses a two-pass sampled decode sized to the display width and the
 * keyboard height, then an orientation fix read from the media store for Uris or from EXIF data
 * for paths. Font sticker backgrounds are numbered PNG files under resources/fontSticker, and
 * getFontStickerPath maps any path to a file there. Several methods swallow exceptions and return
 * null or the unchanged input.
 */
package app.util3;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lorlemex.keyboard.BobbleApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import app.fonts.FontPrefs;
import app.prefs.AiPrefsProvider;
import app.prefs.AppPrefs;
import keyboard.height.KeyboardHeight;

public final class BitmapUtils2
{
	/**
	 * A zero size returns the input itself. Otherwise the blurred alpha mask is tinted with the
	 * parsed color and drawn at dx, dy on a canvas padding pixels larger each way. The source is
	 * drawn at padding, padding, and a region the size of the source is cut out starting there.
	 * For size 8 on a 100x100 image the canvas is 108x108 and the crop spans 8 to 107.
	 * Color.parseColor throws on an unreadable color string.
	 */
	@NonNull
	public static Bitmap addShadow(final Bitmap bm, String color, final float size, final int dx, final int dy, final BlurMaskFilter.Blur blurStyle)
	{
		if (size == 0)
		{
			return bm;
		}

		final int padding = (int) size;
		final Bitmap output = Bitmap.createBitmap(bm.getWidth() + padding, bm.getHeight() + padding, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final BlurMaskFilter blur = new BlurMaskFilter(size, blurStyle);
		Paint shadowPaint = new Paint();
		shadowPaint.setMaskFilter(blur);

		Bitmap shadow = bm.extractAlpha(shadowPaint, null);
		shadowPaint.setColor(Color.parseColor(color));
		canvas.drawBitmap(shadow, dx, dy, shadowPaint);

		Paint paint = new Paint();
		canvas.drawBitmap(bm, padding, padding, paint);
		Bitmap with_shadow = Bitmap.createBitmap(output, padding, padding, bm.getWidth(), bm.getHeight());
		shadow.recycle();
		output.recycle();

		return with_shadow;
	}

	/**
	 * Doubles the factor while both halved sides, divided by it, still exceed the request, so the
	 * result is a power of two that keeps the decoded image at least the requested size. Example:
	 * 4000x3000 with a request of 1080x800 halves to 2000x1500; factor 1 passes, factor 2 fails on
	 * 750 > 800, so 2 is returned.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * RGB_565 has no alpha channel, so after filling white and drawing the source on top,
	 * transparent areas end up white; the copy call yields a mutable bitmap for the Canvas.
	 */
	public static Bitmap withWhiteBackground(final Bitmap bmp)
	{
		Bitmap copiedBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565)
				.copy(Bitmap.Config.RGB_565, true);
		Canvas canvas = new Canvas(copiedBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bmp, 0F, 0F, null);
		return copiedBitmap;
	}

	/**
	 * The first pass reads only the bounds into options, and the second decodes with the computed
	 * sample size. The stream is reopened because the first pass consumes it. Any IOException,
	 * including a Uri that cannot be opened, gives null.
	 */
	private static Bitmap decodeSampledBitmap(@NonNull Uri uri, int reqWidth, int reqHeight, Context context)
	{
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (InputStream in = context.getContentResolver().openInputStream(uri))
			{
				BitmapFactory.decodeStream(in, null, options);
			}

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			try (InputStream in = context.getContentResolver().openInputStream(uri))
			{
				Bitmap image = BitmapFactory.decodeStream(in, null, options);
				return image;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public static Bitmap loadBitmapWithGlide(@NonNull Context context, String url)
			throws InterruptedException, ExecutionException
	{
		// Returns null when Utils.canShowUi says no. Otherwise get() blocks the calling thread
		// until Glide finishes, so this must run off the main thread; the image is fitted within
		// 500x500.
		if (Utils.canShowUi(context))
		{
			// Blocks until Glide has loaded the image.
			return (Bitmap) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide
					.with(context)
					.asBitmap()
					.load(url)
					.centerInside())
					.apply(new com.bumptech.glide.request.RequestOptions().override(500, 500))
					.submit()
					.get();
		}

		return null;
	}

	public static Bitmap loadBitmapFromUri(Uri contentUri)
	{
		Bitmap bitmap;
		final Context context = BobbleApp.getInstance().getApplicationContext();
		Size size = getScreenSize(context);
		if ((bitmap = decodeSampledBitmap(contentUri, size.getWidth(), size.getHeight(), context)) != null)
		{
			bitmap = correctOrientationFromUri(context, contentUri, bitmap);
			return bitmap;
		}
		return null;
	}

	public static Bitmap loadBitmapFromPath(@NonNull String contentPath)
	{
		Bitmap bitmap;
		final Context context = BobbleApp.getInstance().getApplicationContext();
		Size size = getScreenSize(context);

		Uri contentUri = Uri.fromFile(new File(contentPath));
		if ((bitmap = decodeSampledBitmap(contentUri, size.getWidth(), size.getHeight(), context)) != null)
		{
			bitmap = correctOrientationFromExif(contentPath, bitmap);
			return bitmap;
		}
		return null;
	}

	/**
	 * Creates the resources/fontSticker directory if needed, keeps only the name after the last
	 * slash, swaps its extension for .png and builds the path there; a path with no slash keeps
	 * the whole string as the name.
	 */
	@NonNull
	public static String getFontStickerPath(String filePath, Context context)
	{
		StorageUtils.createResourceDir(context, "resources", "fontSticker");
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		fileName = FileUtils.removeExtension(fileName) + ".png";
		return StorageUtils.buildFilePath(context, fileName, "resources","fontSticker");
	}

	@NonNull
	public static Size getScreenSize(Context context)
	{
		int w = getRealDisplaySize(context).x;
		AiPrefsProvider.getAiPrefs(context);
		// Width is the full physical display width, but height is the keyboard height, so decodes
		// target the keyboard area rather than the whole screen.
		int h = KeyboardHeight.getHeight(context);
		return new Size(w, h);
	}

	/**
	 * Returns the media store orientation in degrees when the query yields exactly one row, 0 when
	 * no cursor comes back, and -1 for any other row count.
	 */
	private static int getImageOrientation(Context context, @NonNull Uri contentUri)
	{
		String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
		Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
		if (null == cursor)
		{
			return 0;
		}
		else if (cursor.getCount() == 1)
		{
			cursor.moveToFirst();
			int orientation = cursor.getInt(0);
			cursor.close();
			return orientation;
		}
		cursor.close();
		return -1;
	}

	@NonNull
	private static Point getRealDisplaySize(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		if (wm != null)
		{
			wm.getDefaultDisplay().getRealSize(size);
		}
		return size;
	}

	public static Bitmap loadRandomBackground(Context context)
	{
		try
		{
			// nextInt(10) plus one picks a file numbered 1 to 10; decodeFile gives null when that
			// file is absent.
			int random = new Random().nextInt(10) + 1;
			String backgroundFileName = "FontStickerBackground_" + random + ".png";
			String fullFilePath = AppPrefs.getInstance().getAppPrivateDirectory()
					+ File.separator + backgroundFileName;
			String filePath = getFontStickerPath(fullFilePath, context);
			File imgFile = new File(filePath);
			String absolutePath = imgFile.getAbsolutePath();
			return BitmapFactory.decodeFile(absolutePath);
		}
		catch (Exception e)
		{
			e.getMessage();
			return null;
		}
	}

	private static Bitmap correctOrientationFromUri(Context context, @NonNull Uri contentUri, @NonNull Bitmap bitmap)
	{
		try
		{
			final int orientation = getImageOrientation(context, contentUri);
			// Only 90, 180 and 270 rotate; 0, -1 and any other value keep the bitmap as it is.
			switch (orientation)
			{
				case 90:
					bitmap = rotateBitmap(bitmap, 90.0F);
					break;

				case 180:
					bitmap = rotateBitmap(bitmap, 180.0F);
					break;

				case 270:
					bitmap = rotateBitmap(bitmap, 270.0F);
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	private static Bitmap correctOrientationFromExif(String filePath, @NonNull Bitmap bitmap)
	{
		try
		{
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// A missing tag reads as ORIENTATION_NORMAL; only the three pure rotations change the
			// bitmap, and other EXIF values leave it as it is.
			switch (orientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					bitmap = rotateBitmap(bitmap, 90.0F);
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					bitmap = rotateBitmap(bitmap, 180.0F);
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					bitmap = rotateBitmap(bitmap, 270.0F);
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	@NonNull
	private static Bitmap rotateBitmap(@NonNull Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Writes the bitmap as a PNG under a name from FontPrefs.nextBackgroundId, replacing any
	 * existing file, then writes it again with quality 90 when the first write is at least 100 KB.
	 * Size uses whole KB: 150000 bytes gives 146, which triggers the second write, while 102399
	 * bytes gives 99, which does not. Exceptions are swallowed.
	 */
	public static void saveBackground(Context context, Bitmap editedBitmap)
	{
		try
		{
			String random = FontPrefs.getInstance().nextBackgroundId();
			String backgroundFileName = "FontStickerBackground_" + random + ".png";
			String fullFilePath = AppPrefs.getInstance().getAppPrivateDirectory()
					+ File.separator + backgroundFileName;
			String filePath = getFontStickerPath(fullFilePath, context);
			File imgFile = new File(filePath);
			if (imgFile.exists())
			{
				imgFile.delete();
			}
			FileOutputStream out = new FileOutputStream(imgFile);
			editedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			long currentFileSize = imgFile.length() / 1024;
			long maxFileSize = 100;
			if (currentFileSize >= maxFileSize)
			{
				out = new FileOutputStream(imgFile);
				editedBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}

	}
}
