/*
 * Shows a logo splash. step moves the logo through fade-in, a five-step hold and fade-out, then
 * asks for scene 2. animate changes the logo's alpha, and state flips to 1 or 4 when a fade
 * completes, which is what step waits for.
 */
package app.game;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.game.core.GameBean;

import app.ui.BaseScene;
import app.ui.ScreenMetrics;
import app.ui.StyledPaint;
import game.view.AnimTimer;
import draw.DrawHelper;

public final class SplashScene extends BaseScene {
	public AnimTimer logo;
	public int frameCount;

	@Override
	public final void draw(Canvas graphics) {
		// Logo states 1 to 3 are the visible ones. The screen is filled with paint 1, then
		// drawable 2 is drawn at the logo's alpha and scale.
		if (this.logo.state == 1 || this.logo.state == 2
				|| this.logo.state == 3) {
			StyledPaint colorPaint = this.logo.getPaint(1);
			ScreenMetrics screenMetrics = this.logo.game.screen;
			graphics.save();
			graphics.drawRect(0.0F, 0.0F, screenMetrics.width,
					screenMetrics.height, colorPaint);
			graphics.restore();
			int offsetX = this.logo.offsetX;
			int offsetY = this.logo.offsetY;
			int alphaPct = this.logo.alpha;
			Drawable drawable = this.logo.getDrawable(2);
			int imageWidth = drawable.getIntrinsicWidth();
			int imageHeight = drawable.getIntrinsicHeight();
			drawable.setAlpha(alphaPct);
			DrawHelper.drawDrawable(graphics, drawable, offsetX, offsetY, imageWidth,
					imageHeight, this.logo.scale);
			// Resetting to opaque keeps the drawable from staying translucent for later draws.
			drawable.setAlpha(255);
		}

	}

	@Override
	public final void init() {
		AnimTimer timer = new AnimTimer(this.bean, 0);
		// draw reads the screen size through logo.game, so it must point to the bean.
		timer.game = this.bean;
		this.logo = timer;
	}

	@Override
	public final void step() {
		// State 0 starts the fade-in (logo state 2). State 1 waits for animate to report full
		// opacity. State 2 holds for 5 steps. State 3 waits for the fade-out to end.
		if (this.state == 0) {
			this.logo.setState(2);
			this.state = 1;
		} else if (this.state == 1) {
			if (this.logo.state == 1) {
				this.logo.setState(1);
				this.state = 2;
			}
		} else if (this.state == 2) {
			++this.frameCount;
			if (this.frameCount == 5) {
				this.logo.setState(3);
				this.state = 3;
			}
		} else if (this.state == 3 && this.logo.state == 4) {
			this.bean.nextScene = 2;
		}

	}

	@Override
	public final void animate(long deltaTime) {
		if (this.logo.state == 2) {
			// Alpha moves by deltaTime / 8 per call. A delta of 16 adds 2, so from 0 it passes 255
			// after 128 calls and is then capped.
			this.logo.alpha += (int) (deltaTime / 8L);
			if (this.logo.alpha > 255) {
				this.logo.alpha = 255;
				this.logo.state = 1;
			}
		} else if (this.logo.state == 3) {
			this.logo.alpha -= (int) (deltaTime / 8L);
			if (this.logo.alpha < 0) {
				this.logo.alpha = 0;
				this.logo.state = 4;
			}
		}

	}

	public SplashScene(GameBean bean) {
		super(bean);
	}
}
