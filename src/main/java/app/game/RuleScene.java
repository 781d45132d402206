/*
 * Shows the rules and leaves through the curtain. init starts the curtain opening, onTouch turns
 * pages or starts closing it, and step hands scene 2 to bean.nextScene once the curtain reports 2.
 * page always stays a valid index into Constants.RULE_PAGES.
 */
package app.game;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

import app.ui.BaseScene;
import config.Constants;
import game.view.AnimTimer;
import game.view.Background;
import game.view.ButtonSprite;

/**
 * The rules: the book beside one page of rules art, paged with the up and down arrows. Back or
 * the close button returns to the menu through the curtain.
 */
public final class RuleScene extends BaseScene {
	public Background background;
	public AnimTimer curtain;
	public ButtonSprite upButton;
	public ButtonSprite downButton;
	public ButtonSprite closeButton;
	public int page;

	public RuleScene(GameBean bean) {
		super(bean);
	}

	@Override
	public final void init() {
		this.background = new Background(this.bean);
		this.upButton = new ButtonSprite(this.bean);
		this.upButton.setOffset(Constants.RULE_UP_OFFSET);
		this.upButton.setHitBox(Constants.RULE_ARROW_HIT);
		this.upButton.setState(24);
		this.downButton = new ButtonSprite(this.bean);
		this.downButton.setOffset(Constants.RULE_DOWN_OFFSET);
		this.downButton.setHitBox(Constants.RULE_ARROW_HIT);
		this.downButton.setState(23);
		this.closeButton = new ButtonSprite(this.bean);
		this.closeButton.setOffset(Constants.RULE_CLOSE_OFFSET);
		this.closeButton.setHitBox(Constants.RULE_CLOSE_HIT);
		this.closeButton.setState(12);
		this.curtain = new AnimTimer(this.bean);
		this.curtain.setState(3);
	}

	@Override
	public final void draw(Canvas graphics) {
		this.background.draw(graphics);
		this.background.drawIcon(graphics, 13, Constants.RULE_BOOK_OFFSET[0], Constants.RULE_BOOK_OFFSET[1]);
		this.background.drawIcon(graphics, Constants.RULE_PAGES[this.page],
				Constants.RULE_PAGE_OFFSET[0], Constants.RULE_PAGE_OFFSET[1]);
		this.upButton.drawButton(graphics);
		this.downButton.drawButton(graphics);
		this.closeButton.drawButton(graphics);
		this.curtain.draw(graphics);
	}

	@Override
	public final void onTouch(float screenX, float screenY, MotionEvent event) {
		int touchX = (int) screenX;
		int touchY = (int) screenY;
		// Only presses count, and only while the curtain is fully open, so paging stops as soon as
		// closing begins.
		if (event.getAction() != 0 || this.curtain.state != 0) {
			return;
		}
		if (this.closeButton.hitTest(touchX, touchY)) {
			this.closeButton.setPressed(true);
			// Closing needs no scene state, because step watches the curtain alone.
			this.curtain.setState(1);
		} else if (this.upButton.hitTest(touchX, touchY) && this.page > 0) {
			this.upButton.setPressed(true);
			--this.page;
		} else if (this.downButton.hitTest(touchX, touchY)
				&& this.page < Constants.RULE_PAGES.length - 1) {
			this.downButton.setPressed(true);
			++this.page;
		}
	}

	@Override
	public final void onBackPressed() {
		// Back starts closing even while the curtain is still opening, whereas a touch would be
		// ignored then.
		this.curtain.setState(1);
	}

	@Override
	public final void step() {
		if (this.curtain.state == 2) {
			// This repeats on every step while the curtain is closed, until the scene switch
			// happens.
			this.bean.nextScene = 2;
		}
	}

	@Override
	public final void animate(long deltaTime) {
		this.curtain.animate(deltaTime);
	}
}
