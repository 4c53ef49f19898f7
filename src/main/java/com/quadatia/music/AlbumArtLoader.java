/*
 * Loads a track's thumbnail as a Bitmap scaled down for a target size, and falls back to a bundled
 * drawable when decoding yields nothing. getAlbumArt builds the thumbnail path from thumbName,
 * under app storage or under the track's folder. It decodes only the bounds first, asks
 * calculateSampleSize for a power-of-two factor, then decodes the pixels with that factor.
 */
package com.quadatia.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.workout.play.R;

import java.io.File;

public class AlbumArtLoader {

    static String TAG = "c";

    /**
     * Optimize bitmap loading
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth,
                                          int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that fits within both requested sizes keeps sample size 1.
        if ( (height > reqHeight) || (width > reqWidth) ) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Largest power of two that keeps both halved dimensions above the requested size
            while ( (halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth ) {
                // Example: 1000x800 with a 200x200 request gives halves 500 and 400. Both exceed
                // 200 at factor 1, so the factor becomes 2; then 200 is not above 200, so 2 is
                // returned and the result is 500x400.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /** Get album art from path **/
    public static Bitmap getAlbumArt(final Context context, final MusicService.MusicFile file, int widthPx, int heightPx) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the first decode fills only outWidth and outHeight and loads no
        // pixels.
        options.inJustDecodeBounds = true;
        final File dir;
        final String thumbPath = "thumbs/" + file.thumbName;
        if(file.inEngineStorage) {
            dir = new File(AppDataFiles.getStorageDir(context, file.isInFilesDir()).getAbsolutePath(), thumbPath);
        } else {
            dir = new File(file.folder + "/thumbs/" + file.thumbName);
        }
        Log.d(TAG, "getAlbumArt() [path:" + dir + "]");
        // The bounds this pass leaves in options are what calculateSampleSize reads next.
        BitmapFactory.decodeFile(dir.getAbsolutePath(), options);

        options.inSampleSize = calculateSampleSize(options, widthPx, heightPx);

        // This must be cleared before the second decode, or that decode would again produce only
        // bounds and no Bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(dir.getAbsolutePath(), options);
        // A missing or unreadable thumbnail ends up here, so callers get the unknown-artist
        // drawable instead of null.
        if(bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.music_unknown_artist);
        }

        return bitmap;
    }

}
