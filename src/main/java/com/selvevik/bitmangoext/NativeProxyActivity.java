/*
 * Short-lived activity that reads width, height, fileName and type extras and then opens the
 * camera, an image picker or a share chooser. Camera and picker results are decoded, rotated by
 * EXIF, center-cropped to the target size and saved as a JPEG. The resulting path or a cancel is
 * reported through bitmangoext.niListener. For sharing, onStop and onDestroy work out whether the
 * chooser was left open and report that value on destroy. The target size and file name live in
 * static fields set in onCreate and read when the result arrives.
 */
package com.selvevik.bitmangoext;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeProxyActivity extends Activity
{
	/**
	 * Request codes that onActivityResult uses to route a result to the matching handler and
	 * cancel callback.
	 */
	private final int OPEN_CAMERA = 111;
	private final int OPEN_GALLERY = 222;
	private final int OPEN_SHARE = 333;

	/**
	 * Static, so the values survive a recreated activity, whose onCreate returns early without
	 * setting them again.
	 */
	private static int targetWidth;
	private static int targetHeight;
	private static String fileName;
	private static String type;

	/**
	 * The same path in the app's external files directory is used for the camera output and for
	 * the album copy, so a later call with the same fileName overwrites the file.
	 */
	private File createImageFile() throws IOException
	{
		File albumDir = new File(this.getExternalFilesDir(null).getPath());
		
		if(!albumDir.exists())
		{
			albumDir.mkdir();
		}
		
		return new File(albumDir + "/" + fileName + ".jpg");
	}
	
	/**
	 * mkdirs returns false when the folder already exists, so null is returned only when it
	 * neither exists nor could be created, or when storage is not mounted.
	 */
	private File getAlbumDir()
	{
		File storageDir = null;
		
		String state = Environment.getExternalStorageState();
		
		if (!Environment.MEDIA_MOUNTED.equals(state))
		{
			Log.v("NativeInterface", "External storage not Mounted");
			return storageDir;
		}
		else
		{
			storageDir = new File (
					Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES
							), "photos");
			
			if (storageDir != null) 
			{
	            if (! storageDir.mkdirs()) 
	            {
	            	if (! storageDir.exists())
	            	{
	            		return null;
	            	}
	            }
			}
		}
		
		return storageDir;
	}
	
	private String getPath(Uri uri) 
	{
	    if( uri == null )
	    {
	        return null;
	    }
	
	    String[] projection = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    
	    if( cursor != null )
	    {
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	    }
	    else return null;
	}
	
	/**
	 * Resolves the picked URI to a file path and writes a resized copy to createImageFile. An
	 * empty result from resizing counts as a cancel.
	 */
	private void handleAlbum(int resultCode, Intent data) 
	{
		if (resultCode == RESULT_OK) 
		{
			try 
			{
				String origin = getFilePath(data.getData());
				if(origin == "" || origin == null)
				{				
					bitmangoext.niListener.selectAlbumCanceled();
					return;			
				}
				
				File albumFile = createImageFile();
				String resize = resizeAndCropImage(origin, albumFile.getAbsolutePath());
				
				if (resize != null && resize != "")
				{
					bitmangoext.niListener.selectAlbumSucceeded(resize);
				}
				else 
				{
					bitmangoext.niListener.selectAlbumCanceled();
				}
			} 
			catch (IOException e)
			{
				// On an IOException only a log line is written, and the listener gets no callback
				// from this path.
				Log.v("NativeInterface", "handleAlbum error : " + e.getMessage());
			}
		}
		else
		{
			bitmangoext.niListener.selectAlbumCanceled();
		}
	}
	
	private void handlePhoto(int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK) 
		{
			try 
			{
				String origin = createImageFile().getAbsolutePath();
					
				// The camera already wrote to createImageFile through EXTRA_OUTPUT, so the image
				// is resized in place, with the source and target being the same file.
				String resize = resizeAndCropImage(origin, origin);
				if (resize != null && resize != "")
				{					
					bitmangoext.niListener.takePhotoSucceeded(resize);
				}
				else
				{
					bitmangoext.niListener.takePhotoCanceled();
				}
				
			} 
			catch (IOException e)
			{
				Log.v("NativeInterface", "handlePhoto error : " + e.getMessage());
			}			
		}
		else
		{
			bitmangoext.niListener.takePhotoCanceled();
		}
	}

	/**
	 * Returns path on success and "" on any failure, including a failed flush or close, because
	 * the finally block's return replaces the earlier one.
	 */
	private String resizeAndCropImage(String origin, String path) 
	{
		FileOutputStream fos = null;	
		try 
		{	
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			// First pass reads only the dimensions, without allocating pixels.
			BitmapFactory.decodeFile(origin, op);
			
			int rawWidth = op.outWidth;
			int rawHeight = op.outHeight;			
			
			// Example: a 4000x3000 image with a 512x512 target gives min(7, 5) = 5. The decoder
			// rounds this down to a power of two, 4, and yields 1000x750. A zero target size
			// throws, and the method returns "".
			int sampleSize = Math.min(rawWidth / targetWidth, rawHeight / targetHeight);
			op.inJustDecodeBounds = false;
			op.inSampleSize = sampleSize;
			op.inPurgeable = true;				
			
			Bitmap bitmap = BitmapFactory.decodeFile(origin, op);
			
			bitmap = rotateBitmap(origin, bitmap);
			
			// The crop runs after rotation, so the target applies to the upright image.
			bitmap = cropCenterBitmap(bitmap, targetWidth, targetHeight);
			
			fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			return path;

		} 
		catch (Exception e)
		{
			Log.v("NativeInterface", "resizeAndCropImage error : " + e.getMessage());
			return "";
		}
		finally
		{
			try 
			{
				// The stream is never opened when the decode or the crop fails first.
				if(fos != null)
				{
					fos.flush();
					fos.close();
				}
			}
			catch (IOException e)
			{
				Log.v("NativeInterface", "resizeAndCropImage FileOutputStream flush error : " + e.getMessage());
				return "";
			}
		}
	}
		
	/**
	 * Orientation is read from the original file's EXIF. Any failure there returns the bitmap
	 * unrotated.
	 */
	private Bitmap rotateBitmap(String path, Bitmap bitmap)
	{
		try
		{
			ExifInterface ei = new ExifInterface(path);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
			return rotate(bitmap, exifOrientationToDegrees(orientation));
		}
		catch(Exception ex)
		{
			return bitmap;
		}
	}
	
	/**
	 * Takes the centered width x height region, clamped to the bitmap. Example: a 1000x750 bitmap
	 * with a 512x512 target gives x = 244 and y = 119, a 512x512 result. A 300x800 bitmap gives x
	 * = 0 and y = 144, a 300x512 result. A bitmap smaller than the target on both sides is
	 * returned as is.
	 */
	public Bitmap cropCenterBitmap(Bitmap bitmap, int width, int height) 
	{
		if(bitmap == null) 
		{
			return null;
		}
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		if (w < width && h < height) 
		{
			return bitmap;
		}
		
		int x = 0;
		int y = 0;
		
		if(w > width)
		{
			x = (w - width) / 2;
		}
		
		if(h > height) 
		{
			y = (h - height) / 2;
		}
		
		int cw = width;
		int ch = height;
		
		w -= x;
		h -= y;
		
		if (cw > w)
		{
			cw = w;
		}
		
		if(ch > h)
		{
			ch = h;
		}
		return Bitmap.createBitmap(bitmap, x, y, cw, ch);
	}
	
	/**
	 * Flip and transpose orientations fall through to 0, so they are left unrotated.
	 */
	public int exifOrientationToDegrees(int exifOrientation) 
	{
		if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
		{
			return 90;
		}
		else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
		{
			return 180;
		}
		else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
		{
			return 270;
		}
		
		return 0;
	}
	
	/**
	 * Recycles the source when a new bitmap is produced, so callers must use the returned bitmap.
	 * On OutOfMemoryError the unrotated source is returned.
	 */
	public Bitmap rotate(Bitmap source, int angle)
	{
		if(angle == 0 || source == null)
		{
			return source;
		}
		
	    Matrix matrix = new Matrix();
	    matrix.setRotate(angle, (float) source.getWidth() / 2, (float) source.getHeight() / 2);
	    
	    try
	    {
		    Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		    
			if(source != rotated)
			{
				source.recycle();
				
				source = rotated;
			}
	    }
	    catch(OutOfMemoryError ex)
	    {
	    }
	    
	    
	    return source;
	}
	
	/**
	 * Returns the "_data" column of the first matching row, or null when there are no rows. The
	 * cursor is closed on every path.
	 */
	public String getDataColumn(Uri uri, String selection, String[] selectionArgs) 
	{
		Cursor cursor = null;
		String column = "_data";
		String[] projection = { column };
		
		try 
		{
			cursor = getContentResolver().query(uri, projection, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst())
			{
				int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} 
		finally 
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		return null;
	}
	
	/**
	 * Maps a picked URI to a path. For a Google Photos URI the last path segment is returned as it
	 * stands. A media document or external media URI is looked up in MediaStore by id. A file URI
	 * gives its path, and any other URI gives null.
	 */
	public String getFilePath(Uri uri)
	{
		final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		
	    if (isGooglePhotoUri(uri)) 
	    {
	        return  uri.getLastPathSegment();
	    } 
	    else
	    {
	        if (isKitKat && DocumentsContract.isDocumentUri(this, uri) && isMediaDocument(uri))
	        {
				// MediaProvider
				String wholeID = DocumentsContract.getDocumentId(uri);
		
	            // Split at colon, use second item in the array
				String[] ids = wholeID.split(":");
				// A local variable that shadows the static type field and leaves it unchanged.
				// Example: document id "image:1234" gives type "image" and id "1234".
				String type = ids[0];
				
				Uri contentUri = null;
				if (DocumentsContract.isDocumentUri(this, uri)) 
				{
					if ("image".equals(type))
					{
					    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					}
				} 
				
				String selection = MediaStore.Images.Media._ID + "=?";
				// An id with no colon throws here. onActivityResult catches that and reports
				// selectAlbumCanceled.
				String[] selectionArgs = new String[] { ids[1] };
                
                return getDataColumn(contentUri, selection, selectionArgs);
            }
			else if (isPathSDCardType(uri))
			{
				String[] selectionArgs = { uri.getLastPathSegment() };
                String selection = MediaStore.Images.Media._ID + "=?";
		
				Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				
				return getDataColumn(contentUri, selection, selectionArgs);
			}
	        else if ("file".equalsIgnoreCase(uri.getScheme()))
	        {
	            return uri.getPath();
	        }
	    }
	    
	    return null;
	}
	
	public boolean isGooglePhotoUri(Uri uri)
	{
	    return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}
	
	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is MediaProvider.
	 */
	public boolean isMediaDocument(Uri uri) 
	{
	     return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	/**
	* @param uri The Uri to check.
	* @return Whether the Path is SD Card Type.
	*/
	public boolean isPathSDCardType(Uri uri)
	{
	     // A URI with no path segments throws here, which ends up in the cancel callback in
	     // onActivityResult.
	     return "external".equals(uri.getPathSegments().get(0));
	}
	
	/**
	 * Any exception from a handler leads to the matching cancel or close callback. The activity
	 * finishes in every case, which ends the proxy.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);	
		
		try
		{
			if(requestCode == OPEN_CAMERA)
			{
				handlePhoto(resultCode, data);
			}
			else if(requestCode == OPEN_GALLERY)
			{				
				handleAlbum(resultCode, data);
			}
			else if(requestCode == OPEN_SHARE)
			{
				// Marks that the share result came back, so a later onStop no longer flags the
				// chooser as left open.
				isReachedActivityResult = true;
			}
		} 
		catch(Exception ex)
		{
			Log.v("NativeInterface", "onActivityResult error : " + ex.getMessage());
			
			if(requestCode == OPEN_CAMERA)
			{
				bitmangoext.niListener.takePhotoCanceled();
			}
			else if(requestCode == OPEN_GALLERY)
			{				
				bitmangoext.niListener.selectAlbumCanceled();
			}
			else if(requestCode == OPEN_SHARE)
			{
				bitmangoext.niListener.showShareClosed(false);
			}
		}
		finish();
	}
	
	/**
	 * isShareOpened is true only when onStop ran before the share result arrived, meaning the
	 * chooser or a share target covered this activity.
	 */
	boolean isShareOpened = false;
	boolean isReachedActivityResult = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A recreated activity launches nothing new and waits for the pending result, using the
		// static values set by the first creation.
		if(savedInstanceState != null)
		{
			return;
		}
		
		targetWidth = getIntent().getExtras().getInt("width");
		targetHeight = getIntent().getExtras().getInt("height");
		fileName = getIntent().getExtras().getString("fileName");
		type = getIntent().getExtras().getString("type");
		
		if(type.equals("camera"))
		{	
			try 
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// From API 24 a file URI handed to the camera app throws FileUriExposedException, so
				// the file is shared through the FileProvider declared in the manifest.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", createImageFile())
					: Uri.fromFile(createImageFile()));
				startActivityForResult(intent, OPEN_CAMERA);
			}
			catch(IOException e)
			{
				Log.v("NativeInterface", "takePhoto error : " + e.getMessage());
			}
		}		
		else if(type.equals("album"))
		{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The chooser wrapper means the result arrives under OPEN_GALLERY whichever app the
			// user picks.
			intent = Intent.createChooser(intent, "Select Picture");
			startActivityForResult(intent, OPEN_GALLERY);
		}
		else if(type.equals("share"))
		{
            String title = getIntent().getExtras().getString("title");
			String message = getIntent().getExtras().getString("text");
			
			Intent _intent = new Intent(Intent.ACTION_SEND);
			_intent.setType("text/plain");

			_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
			_intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			
			Intent shareIntent = Intent.createChooser(_intent, "Share");
			startActivityForResult(shareIntent, OPEN_SHARE);
		}
		else
		{
			return;
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// When the chooser or target app hides this activity, onStop runs before onActivityResult,
		// so the share is recorded as opened. A stop caused by finish after the result leaves the
		// flag false.
		if(type.equals("share"))
		{
			if(isReachedActivityResult == false)
			{		
				isShareOpened = true;
			}
		}
	}
	@Override 
	public void onDestroy()
	{
		// Reports the share outcome once, as the activity is destroyed, and skips the report when
		// no listener is set.
		if(type.equals("share"))
		{
			if(bitmangoext.niListener != null)
			{
				bitmangoext.niListener.showShareClosed(isShareOpened);
			}
		}
		super.onDestroy(); 
	}

}
