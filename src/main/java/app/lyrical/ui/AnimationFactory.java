/*
 * Builds a confetti animation that emits randomly chosen bitmaps from a line just below a view and
 * moves them upward with a leftward drift and no rotation. Sizes and speeds are read from
 * resources into shared static fields. create wires a source and a bitmap generator into an
 * AnimationTask, and build then starts that task, so build depends on create having run first.
 */
package app.lyrical.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;

import java.util.List;
import java.util.Random;

import lorrifen.photovideomaker.videomaker.R;

public class AnimationFactory {

	public static int confettiSize;
	public static int slowVelocity;
	public static int normalVelocity;
	public AnimationTask particleSystem;

	public AnimationFactory(ViewGroup vg) {
		initDimensions(vg);
	}

	public static void initDimensions(ViewGroup vg) {
		// Only the first call reads resources, while confettiSize is still 0, so the
		// alternate-velocity setting at that moment fixes the speeds for every later factory.
		if (confettiSize == 0) {
			Resources res = vg.getResources();
			confettiSize = res.getDimensionPixelSize(R.dimen.default_confetti_size);
			if(OverlayStore.useAlternateVelocities) {
				slowVelocity = res.getDimensionPixelOffset(R.dimen.default_velocity_slow1);
				normalVelocity = res.getDimensionPixelOffset(R.dimen.default_velocity_normal1);
			}else {
				slowVelocity = res.getDimensionPixelOffset(R.dimen.default_velocity_slow);
				normalVelocity = res.getDimensionPixelOffset(R.dimen.default_velocity_normal);
			}
		}
	}

	public static AnimationFactory create(ViewGroup vg,int[] c) {
		AnimationFactory cf = new AnimationFactory(vg);
		// The source is a horizontal line across the full width, one confetto size below the
		// bottom edge, so pieces enter from outside the view.
		cf.initParticleSystem(vg,
				new ConfettiSource(0, vg.getHeight() + confettiSize,
						vg.getWidth(), vg.getHeight() + confettiSize),c);
		return cf;
	}

	public final void initParticleSystem(ViewGroup vg, ConfettiSource rect,int[] c) {

		AnimationTask ps = new AnimationTask(vg.getContext(), createBitmapFactory(c), rect,vg);
		ps.setVelocityX(0, -slowVelocity);
		ps.setVelocityY(-normalVelocity, -slowVelocity);
		ps.setInitialRotation(0, 0);
		ps.setRotationalAcceleration(0, 0);
		ps.setTargetRotationalVelocity(0);
		this.particleSystem = ps;
	}

	public final ConfettoGenerator createBitmapFactory(int[] c) {
		final List<Bitmap> bitmaps = OverlayStore.generateBitmaps(c, 100);
		final int len = bitmaps.size();
		return new ConfettoGenerator() {
			@Override
			public Confetto generateConfetto(Random r) {
				// nextInt(len) picks uniformly among the bitmaps and throws if the list is empty.
				Bitmap b = bitmaps.get(r.nextInt(len));
				return new BitmapConfetto(b);
			}
		};
	}

	public AnimationTask build() {
		AnimationTask ps = particleSystem;
		ps.setNumInitialCount(0);
		// With no initial burst and a duration of Long.MAX_VALUE, emission goes on with no
		// practical end.
		ps.setEmissionDuration(Long.MAX_VALUE);
		ps.setEmissionRate(10.0f);
		ps.animate();
		return ps;
	}


}
