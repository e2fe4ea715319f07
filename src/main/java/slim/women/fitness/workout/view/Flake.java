/*
 * Holds the position, speed, rotation and bitmap of one falling sprite; create fills these with
 * random start values. Scaled bitmaps are kept in a static map by cacheKey, so flakes with the
 * same key share one bitmap.
 */
package slim.women.fitness.workout.view;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class Flake {
	public float x, y;
	public float fallSpeed;
	public float angle;
	public float spin;
	public Bitmap bitmap;
	public int width,height;

	/**
	 * This map is shared by every view in the process, and nothing here removes entries.
	 */
	static HashMap<Integer,Bitmap> bitmapCache =new HashMap<>();
	public static Flake create(float boundWidth, Bitmap bitmap, Context context, int cacheKey){
		Flake flake=new Flake();
		int px=context.getResources().getDisplayMetrics().widthPixels;
		// Both branches give the flake the source bitmap's own size.
		if(px >= 1080){
			flake.width	=bitmap.getWidth();
			int ratio=bitmap.getHeight()/bitmap.getWidth();
			flake.height=bitmap.getHeight();
		}else{
			flake.width	=bitmap.getWidth();
			int ratio=bitmap.getHeight()/bitmap.getWidth();
			flake.height=bitmap.getHeight();
		}

		// x is random in [0, boundWidth - width). y starts one to two heights above the top, so
		// with height 50, y lies in (-100, -50].
		flake.x=(float)Math.random()*(boundWidth -flake.width);
		flake.y=0-(flake.height +(float)Math.random()*flake.height);
		// fallSpeed lies in [60, 160), and spin lies in [-45, 45) degrees per delta unit.
		flake.fallSpeed=(float)Math.random()*100+60;
		flake.angle=0;
		flake.spin=(float)Math.random()*90-45;

		// The first flake made with a key fixes that key's bitmap. Later calls reuse it rather
		// than scaling the bitmap passed in.
		flake.bitmap= bitmapCache.get(cacheKey);
		if(flake.bitmap ==null){
			flake.bitmap=Bitmap.createScaledBitmap(bitmap,flake.width,flake.height,true);
			bitmapCache.put(cacheKey,flake.bitmap);
		}

		return flake;
	}
}
