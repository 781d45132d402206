/*
 * Runs the main menu. It draws a scrolling strip of 13 icons clipped to a speaker rectangle, plus
 * the play, help and two link buttons. A tap on play or help starts logoAnimator and presses the
 * button, and step changes scene only after the animator reaches state 2. The other taps post
 * handler messages at once. animate loops the strip through four states: pause, slide out, pause,
 * slide back.
 */
package app.game;

import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

import app.ui.BaseScene;
import config.Constants;
import game.view.AnimTimer;
import game.view.Background;
import game.view.ButtonSprite;
import game.view.LabelView;
import game.view.Sprite;
import game.view.TimerAnimation;

public final class MenuScene extends BaseScene {
	public TimerAnimation soundToggle;
	public AnimTimer logoAnimator;
	public LabelView versionText;
	public Background overlay;
	public Sprite facebookButton;
	public Sprite youtubeButton;
	public Background background;
	public ButtonSprite playButton;
	public ButtonSprite helpButton;

	public MenuScene(GameBean bean) {
		super(bean);
	}

	@Override
	public final void draw(Canvas graphics) {
		this.background.draw(graphics);
		this.versionText.draw(graphics);
		this.overlay.draw(graphics);
		this.playButton.drawButton(graphics);
		// Icon 84 is drawn at the strip origin before clipRect limits the frames that follow.
		this.soundToggle.drawIcon(graphics, 84,
				this.soundToggle.offsetX, this.soundToggle.offsetY);
		this.soundToggle.clipRect(graphics,
				this.soundToggle.offsetX + Constants.SPEAKER_RECT[0],
				this.soundToggle.offsetY + Constants.SPEAKER_RECT[1],
				Constants.SPEAKER_RECT[2], Constants.SPEAKER_RECT[3]);

		// The 13 icons are spaced SPEAKER_FRAMES[2] apart and shifted left by tick. At tick equal
		// to limit, which is 12 spacings, the last icon sits where the first one began.
		for (int frameIndex = 0; frameIndex < 13; ++frameIndex) {
			int frameId = Constants.DIGIT_INDICES[frameIndex];
			int offsetX = this.soundToggle.offsetX
					+ Constants.SPEAKER_FRAMES[0]
					+ Constants.SPEAKER_FRAMES[2] * frameIndex
					- this.soundToggle.tick;
			int offsetY = this.soundToggle.offsetY
					+ Constants.SPEAKER_FRAMES[1];
			this.soundToggle.drawIcon(graphics, frameId, offsetX, offsetY);
		}

		// Pairs with the clip set by clipRect, so the buttons drawn after it are not clipped to
		// SPEAKER_RECT.
		graphics.restore();
		this.helpButton.drawButton(graphics);
		this.facebookButton.draw(graphics);
		this.youtubeButton.draw(graphics);
		this.logoAnimator.draw(graphics);
	}

	@Override
	public final void init() {
		this.background = new Background(this.bean);
		this.versionText = new LabelView(this.bean);
		StringBuilder versionLabel = (new StringBuilder("v"));
		// If the package lookup fails, the label reads "vnull".
		String gameVersion = "null";

		try {
			gameVersion = this.bean.getPackageManager().getPackageInfo(this.bean.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}

		this.versionText.text = versionLabel.append(gameVersion).toString();
		this.versionText.setOffset(Constants.VERSION_OFFSET);
		this.versionText.setState(1);
		this.overlay = new Background(this.bean);
		this.overlay.setOffset(Constants.OVERLAY_OFFSET);
		this.overlay.setState(1);
		this.playButton = new ButtonSprite(this.bean);
		this.playButton.setOffset(Constants.PLAY_OFFSET);
		this.playButton.setHitBox(Constants.PLAY_HIT);
		this.playButton.setState(2);
		this.soundToggle = new TimerAnimation(this.bean);
		this.soundToggle.setOffset(Constants.SOUND_OFFSET);
		this.soundToggle.setHitBox(Constants.SOUND_HIT);
		this.soundToggle.setState(1);
		this.soundToggle.limit = 12 * Constants.SPEAKER_FRAMES[2];
		this.helpButton = new ButtonSprite(this.bean);
		this.helpButton.setOffset(Constants.HELP_OFFSET);
		this.helpButton.setHitBox(Constants.HELP_HIT);
		this.helpButton.setState(1);
		this.facebookButton = new Sprite(this.bean);
		this.facebookButton.setOffset(Constants.RANK_OFFSET);
		this.facebookButton.setHitBox(Constants.RANK_HIT);
		this.facebookButton.setState(1);
		this.youtubeButton = new Sprite(this.bean);
		this.youtubeButton.setOffset(Constants.EXIT_OFFSET);
		this.youtubeButton.setHitBox(Constants.EXIT_HIT);
		this.youtubeButton.setState(2);
		this.logoAnimator = new AnimTimer(this.bean);
		this.logoAnimator.setState(3);
	}

	@Override
	public final void onBackPressed() {
		// nextScene -2 is the value this scene uses for Back.
		this.bean.nextScene = -2;
	}

	@Override
	public final void onTouch(float screenX, float screenY, MotionEvent event) {
		int touchX = (int) screenX;
		int touchY = (int) screenY;
		// Only presses in state 1 are taken, and only while logoAnimator is idle (state 0), so a
		// second tap during the animation is ignored.
		if (this.state == 1 && event.getAction() == 0
				&& this.logoAnimator.state == 0) {
			if (this.playButton.hitTest(touchX, touchY)) {
				this.logoAnimator.setState(1);
				this.playButton.setPressed(true);
			} else if (this.helpButton.hitTest(touchX, touchY)) {
				this.logoAnimator.setState(1);
				this.helpButton.setPressed(true);
			} else if (this.soundToggle.hitTest(touchX, touchY)) {
				// The strip, Facebook and YouTube go to the handler at once, without the animation.
				this.bean.handler.sendEmptyMessage(1);
			} else if (this.facebookButton.hitTest(touchX, touchY)) {
				this.bean.handler.sendEmptyMessage(2);
			} else if (this.youtubeButton.hitTest(touchX, touchY)) {
				this.bean.handler.sendEmptyMessage(3);
			}
		}

	}

	@Override
	public final void step() {
		if (this.state == 0) {
			// State 0 posts message 5 once and moves on.
			this.bean.handler.sendEmptyMessage(5);
			this.state = 1;
		} else if (this.state == 1) {
			// The scene changes only once logoAnimator reaches state 2: play goes to scene 3 and
			// help to scene 1.
			if (this.logoAnimator.state == 2) {
				if (this.playButton.clicked) {
					this.bean.nextScene = 3;
					this.playButton.clicked = false;
				} else if (this.helpButton.clicked) {
					this.bean.nextScene = 1;
					this.helpButton.clicked = false;
				}
			}

		}
	}

	@Override
	public final void animate(long deltaTime) {
		this.logoAnimator.animate(deltaTime);
		if (this.soundToggle.state == 1) {
			if (this.soundToggle.frame < Constants.SPEAKER_FRAMES[3]) {
				++this.soundToggle.frame;
			} else {
				this.soundToggle.state = 2;
			}
		} else if (this.soundToggle.state == 2) {
			++this.soundToggle.tick;
			if (this.soundToggle.tick > this.soundToggle.limit) {
				this.soundToggle.tick = this.soundToggle.limit;
				this.soundToggle.frame = 0;
				this.soundToggle.state = 3;
			}
		} else if (this.soundToggle.state == 3) {
			if (this.soundToggle.frame < Constants.SPEAKER_FRAMES[3]) {
				++this.soundToggle.frame;
			} else {
				this.soundToggle.state = 4;
			}
		} else if (this.soundToggle.state == 4) {
			--this.soundToggle.tick;
			if (this.soundToggle.tick < 0) {
				this.soundToggle.tick = 0;
				this.soundToggle.frame = 0;
				this.soundToggle.state = 1;
			}
		}

	}
}
