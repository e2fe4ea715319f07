/*
 * Animates paper bitmaps falling and spinning down the view. onSizeChanged rebuilds 14 flakes
 * across the new width and restarts the animator. The animator's update listener moves each flake
 * by elapsed time and invalidates, then onDraw draws each flake rotated about its centre. Both
 * loops walk the first numFlakes entries of the shared flakes list. pause cancels the animator,
 * and the next size change restarts it.
 */
package slim.women.fitness.workout.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

import slim.women.fitness.workout.R;

public class FallingPaperView extends View {
	/**
	 * The number of list entries that are moved and drawn. addFlakes raises it only after adding,
	 * so it never exceeds flakes.size().
	 */
	int numFlakes=0;
	ArrayList<Flake> flakes=new ArrayList<Flake>();

	public ValueAnimator animator= ValueAnimator.ofFloat(0, 1);

	/**
	 * The start of the current one-second frame-rate window.
	 */
	long startTime;
	/**
	 * The previous update's timestamp, from which the movement delta is measured.
	 */
	long lastFrameTime;
	int frameCount=0;
	float fps=0;

	Matrix matrix=new Matrix();
	Bitmap flakeBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.paper1);

	Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);


	int getNumFlakes(){
		return numFlakes;
	}

	private void setNumFlakes(int numFlakes){
		this.numFlakes=numFlakes;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		// Clearing first makes each size change replace the flakes for the new width rather than
		// add to the old ones.
		flakes.clear();
		numFlakes=0;

		addFlakes(14);

		// Cancelling first lets the reset timestamps take effect, so the first delta is measured
		// from now.
		animator.cancel();
		startTime= System.currentTimeMillis();
		lastFrameTime=startTime;
		frameCount=0;
		animator.start();
	}

	public void addFlakes(int num) {
		for (int i=0; i<num; i++){
			flakeBitmap = null;
			// nextInt(5) gives 0 to 4, so val is 1 to 5. It picks the drawable and also serves as
			// the Flake cache key.
			int val = new Random().nextInt(5)%5+1;
			switch (val)
			{
				case 1:
					flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paper1);
					break;
				case 2:
					flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paper2);
					break;
				case 3:
					flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paper3);
					break;
				case 4:
					flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paper4);
					break;
				case 5:
					flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paper5);
					break;
				default:
					flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paper3);
					break;
			}
			// getWidth() bounds each flake's random x. When called from onSizeChanged it is
			// already the new width.
			flakes.add(Flake.create(getWidth(),flakeBitmap,getContext(),val));
		}
		setNumFlakes(numFlakes+num);
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		for (int i=0; i<numFlakes; i++)
		{
			Flake flake=flakes.get(i);

			// This rotates about the centre. It moves the centre to the origin, rotates, then
			// moves it to (x + width/2, y + height/2). With width 40 and x 100, the centre lands
			// at 120.
			matrix.setTranslate(-flake.width/2,-flake.height/2);
			matrix.postRotate(flake.angle);
			matrix.postTranslate(flake.width/2+flake.x,flake.height/2+flake.y);
			canvas.drawBitmap(flake.bitmap, matrix, null);
		}
		frameCount++;
		long time= System.currentTimeMillis();
		long elapsed=time-startTime;
		if (elapsed>1000L)
		{
			// For example, 62 frames over 1250 ms gives 62 / 1.25 = 49.6.
			fps=frameCount/(elapsed/1000f);
			startTime=time;
			frameCount=0;
		}
	}

	public FallingPaperView(Context context) {
		super(context);
		paint.setColor(0xffffffff);
        paint.setTextSize(24);
		// use a dummy value animator to drive the animation
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation){
				long time = System.currentTimeMillis();
				// Delta is elapsed time in tenths of a second, so fallSpeed is in pixels per 100
				// ms. A 16 ms gap gives 0.16, and a fallSpeed of 100 then moves 16 px.
				float delta = (time - lastFrameTime)/100.0f;
				lastFrameTime = time;

				for (int i=0; i<numFlakes; i++){
					Flake flake = flakes.get(i);

					flake.y += flake.fallSpeed*delta;
					// Past the bottom edge, a flake wraps to one height above the top, so it
					// re-enters from off screen.
					if (flake.y > getHeight())
					{
						flake.y = 0 - flake.height;
					}
					flake.angle += flake.spin*delta;
				}
				invalidate();
			}
		});
		// Infinite repeats keep the listener firing. The listener never reads the animated value,
		// so the duration only sets the cycle length.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(3000);

	}

	/**
	 * Cancelling stops updates, so the flakes freeze where they are.
	 */
	public void pause(){
		animator.cancel();
	}
}
