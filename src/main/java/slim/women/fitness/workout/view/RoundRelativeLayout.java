/*
 * A RelativeLayout whose drawing passes through RoundCornerHelper, so its content and children are
 * clipped to rounded corners. draw hands the canvas to the helper, which calls drawContent back to
 * run the normal drawing, inside a masked layer when a mask exists.
 */
package slim.women.fitness.workout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A drop-in replacement for a {@link RelativeLayout} that applies a round corner clip to its children
 */
public class RoundRelativeLayout extends RelativeLayout implements RoundCornerHelper.ContentDrawer {

	private RoundCornerHelper helper;

	public RoundRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelper();
	}

	public RoundRelativeLayout(Context context){
		super(context);
		initHelper();
	}

	public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initHelper();
	}

	private void initHelper(){
		helper=new RoundCornerHelper(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		// The helper rebuilds its mask for the new size. Without this call no mask exists and the
		// corners stay square.
		helper.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void draw(Canvas canvas){
		helper.drawWithMask(canvas);
	}

	@Override
	public void drawContent(Canvas canvas){
		// This must call super.draw, because this.draw would recurse back into the helper.
		super.draw(canvas);
	}

	/**
	 * The radius is in pixels. An unchanged value is ignored, and zero or less removes the mask.
	 */
	public void setRoundRadius(float r){
		helper.setRadius(r);
	}
}
