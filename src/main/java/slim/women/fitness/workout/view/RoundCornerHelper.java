package slim.women.fitness.workout.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.view.View;

/**
 * Clips a view's drawing to rounded corners: the view's content is drawn into an offscreen layer
 * and a rounded-rect mask bitmap is drawn over it with {@link PorterDuff.Mode#DST_IN}.
 * The view must implement {@link ContentDrawer}, call {@link #onSizeChanged(int, int, int, int)}
 * from its onSizeChanged and {@link #drawWithMask(Canvas)} from its draw method.
 */
public class RoundCornerHelper {
    private ContentDrawer view;

    private float radius;
    private Paint maskPaint;
    private Bitmap maskBitmap;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Paint layerPaint = new Paint();


    /**
     * This throws unless the drawer is a View. setWillNotDraw(false) makes draw run even for
     * layouts that would otherwise skip it.
     */
    public RoundCornerHelper(ContentDrawer view){
        if (!View.class.isInstance(view)){
            throw new IllegalArgumentException("view is not a View");
        }
        this.view=view;
        getView().setWillNotDraw(false);
        //paint used to draw the mask bitmap
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(0xffffffff);
        final float DEFAULT_RADIUS_DP = 4.0f;
        // The default radius is 4 dp, so density 3 gives 12 px.
        radius = getView().getResources().getDisplayMetrics().density * DEFAULT_RADIUS_DP;
    }

    /**
     * update mask ,if RoundCornerHelper's {@link #radius} is set
     * or update the view's measured size, this method will be invoked to update the bitmap mask.
     */
    private void updateMask(){
        final View view = getView();
        // A zero size returns early and keeps whatever mask already exists; a non-positive radius
        // drops it, so the corners become square.
        if(view.getWidth()==0||view.getHeight()==0){
            return;
        }
        if(radius<=0){
            maskBitmap=null;
            return;
        }
        // The old mask is recycled before a full-size ARGB_8888 one is allocated. At 4 bytes per
        // pixel, 1080x600 takes about 2.6 MB.
        if (maskBitmap!=null&&!maskBitmap.isRecycled()){
            maskBitmap.recycle();
            maskBitmap=null;
        }
        // an allocation failure leaves the view drawn without a mask
        try{
            maskBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }catch(Throwable e){
            e.printStackTrace();
        }
        if (maskBitmap!=null){
            Canvas canvas = new Canvas(maskBitmap);
            // This is an opaque rounded rect. DST_IN keeps the content only where the mask has
            // alpha, so the corners outside it become transparent.
            canvas.drawRoundRect(new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), radius, radius, maskPaint);
        }
        return;
    }


    /**
     * must call this in the view's onSizeChanged
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        updateMask();
    }


    /**
     * you should use this method to draw in the view's draw method
     */
    public void drawWithMask(Canvas canvas){
        if (maskBitmap!=null){
            final View view = getView();
            // draw into an offscreen layer so the mask only affects this view's content
            int saveCount = canvas.saveLayer(0, 0, view.getWidth(), view.getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
            //call draw method to draw
            this.view.drawContent(canvas);
            //set Xfermode & draw mask to clip the draw
            maskPaint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            //reset mask xfermode
            maskPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        } else{
            this.view.drawContent(canvas);
        }
    }

    private View getView(){
        return (View) view;
    }

    public void setRadius(float radius){
        // An unchanged radius skips both the mask rebuild and the invalidate.
        if (this.radius==radius){
            return;
        }
        this.radius=radius;
        updateMask();
        getView().invalidate();
    }

    /**
     * drawContent must draw the view's own content, for example through super.draw, without going
     * back through the helper.
     */
    public interface ContentDrawer {
        void drawContent(Canvas canvas);
    }
}
