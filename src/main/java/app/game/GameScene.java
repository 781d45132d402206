/*
 * Shows the pages of a networked game round and sends the player's choices back. onPacket appends
 * LevelData pages to the shared PageHistory, and step shows them one at a time through showPage.
 * showPage resets every widget, rebuilds the scrolling row of PlayerBadge items and sets the scene
 * state from the page's mode. onTouch presses buttons or scrolls that row. step turns button
 * clicks into queued packets and walks the exit states 9 to 12, which end in a scene switch once
 * the dialog animation finishes. init must run before any other method, because it builds every
 * view the others use.
 */
package app.game;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

import app.net.MessageListener;
import app.net.Packet;
import app.net.SocketManager;
import app.ui.BaseScene;
import config.Constants;
import game.view.AnimTimer;
import game.view.Background;
import game.view.ButtonSprite;
import game.view.ControlPanel;
import game.view.ImageSprite;
import game.view.LabelView;
import game.view.PlayerBadge;
import game.view.ScrollBar;
import game.view.Sprite;
import app.msg.MessagePool;
import util.StringUtils;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public final class GameScene extends BaseScene implements MessageListener {
	public int tick;
	public SocketManager connection;
	public ImageSprite board;
	public Background background;
	public Sprite titleText;
	public Sprite pauseButton;

	public ButtonSprite backButton;
	public ScrollBar scoreBar;
	/**
	 * Horizontal scroll of the badge row in pixels, kept within 0..maxScroll by the drag code and
	 * by showPage. animate copies it into every badge and into scoreBar.
	 */
	public int scrollOffset;
	public ButtonSprite nextButton;
	/**
	 * Toggled by backButton in step and copied into each badge's hasState.
	 */
	public boolean autoScroll;
	public int dragStartX;
	/**
	 * Largest scrollOffset for the current page: item count times 270, minus 1280, and never below
	 * 0.
	 */
	public int maxScroll;
	/**
	 * Keyed 0..n-1 in item order. showPage replaces the whole map rather than editing it.
	 */
	public ConcurrentSkipListMap<Integer, PlayerBadge> itemViews;
	public ControlPanel progressPanel;
	public ButtonSprite approveButton;
	public ButtonSprite rejectButton;
	public Sprite levelText;
	public Sprite moveText;
	public ConcurrentSkipListMap<Integer, LabelView> numberViews;
	public ConcurrentSkipListMap<Integer, ButtonSprite> starViews;
	public ConcurrentSkipListMap<Integer, Sprite> badgeViews;
	public LabelView hintButton;
	public ConcurrentSkipListMap<Integer, Sprite> levelButtons;
	/**
	 * Shared with the bean: pages are stored under keys from count, and index is the key of the
	 * page on screen.
	 */
	public PageHistory pageList;
	public AnimTimer dialog;

	public GameScene(GameBean bean) {
		super(bean);
	}

	@Override
	public final void draw(Canvas graphics) {
		// Paint order sets stacking: the background is drawn first, and the board and dialog are
		// drawn last so they cover everything else.
		this.background.draw(graphics);

		for (PlayerBadge badge : this.itemViews.values()) {
			badge.draw(graphics);
		}

		this.backButton.drawButton(graphics);
		this.pauseButton.draw(graphics);
		this.hintButton.draw(graphics);
		this.nextButton.drawButton(graphics);
		this.scoreBar.draw(graphics);
		this.approveButton.drawButton(graphics);
		this.rejectButton.drawButton(graphics);

		for (Sprite sprite : this.levelButtons.values()) {
			sprite.draw(graphics);
		}

		for (LabelView view : this.numberViews.values()) {
			view.draw(graphics);
		}

		for (ButtonSprite star : this.starViews.values()) {
			star.drawButton(graphics);
		}

		for (Sprite sprite : this.badgeViews.values()) {
			sprite.draw(graphics);
		}

		this.titleText.draw(graphics);
		this.levelText.draw(graphics);
		this.moveText.draw(graphics);
		this.progressPanel.draw(graphics);
		this.board.draw(graphics);
		this.dialog.draw(graphics);
	}

	@Override
	public final void onPacket(Packet packet, int priority) {
		int opCode = packet.opCode;
		if (priority == 1) {
			if (opCode == 4) {
				this.connection.sessions = packet.entries;
				LevelData levelData = packet.body;
				PageHistory pagehistory = this.pageList;
				// The page goes in at the current count and count then moves up, so with count 3
				// the page lands at key 3 and count becomes 4. step shows it once index+1 reaches
				// that key.
				pagehistory.pages.put(pagehistory.count, levelData);
				pagehistory.count++;
			} else if (opCode == 2) {
				this.board.setState(2);
				this.connection.stop();
				this.state = 10;
			} else if (opCode == 3) {
				this.bean.evilCountText = "" + packet.evilCount;
				this.bean.goodCountText = StringUtils.asText(packet.goodCount, "");
				// The guard keeps a repeated result packet from restarting the dialog animation.
				if (this.state != 9) {
					this.dialog.setState(1);
					this.state = 9;
				}
			}
		}

	}

	@Override
	public final void onClose() {
	}

	@Override
	public final void init() {
		this.connection = this.bean.socketManager;
		// Registers this scene to receive packets through onPacket.
		this.connection.listener = this;
		this.background = new Background(this.bean);
		this.background.setState(0);
		this.itemViews = new ConcurrentSkipListMap<>();
		this.levelButtons = new ConcurrentSkipListMap<>();

		// Each of the four widget maps gets exactly keys 0 and 1, which showPage relies on when it
		// calls get(0) and get(1).
		int i;
		for (i = 0; i < 2; ++i) {
			Sprite sprite = new Sprite(this.bean);
			sprite.setOffset(Constants.BADGE_OFFSETS[i]);
			this.levelButtons.put(i, sprite);
		}

		this.numberViews = new ConcurrentSkipListMap<>();

		for (i = 0; i < 2; ++i) {
			LabelView view = new LabelView(this.bean);
			view.setOffset(Constants.NUMBER_OFFSETS[i]);
			view.text = "0";
			this.numberViews.put(i, view);
		}

		this.starViews = new ConcurrentSkipListMap<>();

		for (i = 0; i < 2; ++i) {
			ButtonSprite buttonsprite = new ButtonSprite(this.bean);
			buttonsprite.setHitBox(Constants.STAR_HIT);
			buttonsprite.setOffset(Constants.STAR_OFFSETS[i]);
			this.starViews.put(i, buttonsprite);
		}

		this.badgeViews = new ConcurrentSkipListMap<>();

		for (i = 0; i < 2; ++i) {
			Sprite sprite = new Sprite(this.bean);
			sprite.setOffset(Constants.ITEM_OFFSETS[i]);
			this.badgeViews.put(i, sprite);
		}

		this.scoreBar = new ScrollBar(this.bean);
		this.scoreBar.setOffset(Constants.TRACK_BOUNDS);
		// The track size comes from entries 2 and 3 of the same array that setOffset receives.
		this.scoreBar.trackWidth = Constants.TRACK_BOUNDS[2];
		this.scoreBar.trackHeight = Constants.TRACK_BOUNDS[3];
		this.scoreBar.setHitBox(Constants.TRACK_HIT);
		this.scoreBar.setState(1);
		this.backButton = new ButtonSprite(this.bean);
		this.backButton.setOffset(Constants.BACK_OFFSET);
		this.backButton.setHitBox(Constants.BACK_HIT);
		// State 19 is the auto-scroll-off icon and 20 is the on icon. step switches between them.
		this.backButton.setState(19);
		this.pauseButton = new Sprite(this.bean);
		this.pauseButton.setOffset(Constants.PAUSE_OFFSET);
		this.hintButton = new LabelView(this.bean);
		this.hintButton.setOffset(Constants.HINT_OFFSET);
		this.progressPanel = new ControlPanel(this.bean);
		this.nextButton = new ButtonSprite(this.bean);
		this.nextButton.setHitBox(Constants.NEXT_HIT);
		this.nextButton.setOffset(Constants.NEXT_OFFSET);
		this.nextButton.setState(21);
		this.approveButton = new ButtonSprite(this.bean);
		this.rejectButton = new ButtonSprite(this.bean);
		this.approveButton.setOffset(Constants.RETRY_OFFSET);
		this.rejectButton.setOffset(Constants.MENU_OFFSET);
		this.approveButton.setHitBox(Constants.CONFIRM_HIT);
		this.rejectButton.setHitBox(Constants.CONFIRM_HIT);
		this.titleText = new Sprite(this.bean);
		this.titleText.setOffset(Constants.TITLE_OFFSET);
		this.levelText = new Sprite(this.bean);
		this.levelText.setOffset(Constants.SLOT_OFFSETS[1]);
		this.moveText = new Sprite(this.bean);
		this.moveText.setOffset(Constants.SLOT_OFFSETS[0]);
		this.board = new ImageSprite(this.bean);
		this.board.setOffset(Constants.BOARD_OFFSET);
		this.pageList = this.bean.pageHistory;
		this.dialog = new AnimTimer(this.bean);
		this.dialog.setState(3);
	}

	@Override
	public final void onBackPressed() {
		if (this.progressPanel.state == 1) {
			this.progressPanel.confirmButton.setPressed(true);
		} else if (this.state == 10) {
			this.dialog.setState(1);
			this.state = 12;
		} else if (this.state != 11 && this.state != 12) {
			this.bean.handler.sendEmptyMessage(7);
		}

	}

	@Override
	public final void onTouch(float screenX, float screenY, MotionEvent event) {
		int touchX = (int) screenX;
		int touchY = (int) screenY;
		// true while the touch is not taken by a button and may scroll the item list
		boolean flag;
		if (event.getAction() == 0) {
			if (this.progressPanel.state != 1) {
				if (this.nextButton.state == 21
						&& this.nextButton.hitTest(touchX, touchY)) {
					this.nextButton.setPressed(true);
					flag = false;
				} else if ((this.backButton.state == 19 || this.backButton.state == 20)
						&& this.backButton.hitTest(touchX, touchY)) {
					this.backButton.setPressed(true);
					flag = false;
				} else {
					flag = true;
				}
			} else {
				// While the panel is open, a touch inside it never scrolls the row.
				flag = !this.progressPanel.hitTest(touchX, touchY);
			}

			// These checks run after the ones above, so a state button can still claim the touch.
			if (this.state == 2) {
				if (this.approveButton.state != 0
						&& this.approveButton.hitTest(touchX, touchY)) {
					this.approveButton.setPressed(true);
					flag = false;
				} else if (this.rejectButton.state != 0
						&& this.rejectButton.hitTest(touchX, touchY)) {
					this.rejectButton.setPressed(true);
					flag = false;
				}
			} else if (this.state == 4) {
				for (ButtonSprite buttonsprite : this.starViews.values()) {
					if (buttonsprite.state != 0 && buttonsprite.hitTest(touchX, touchY)) {
						buttonsprite.setPressed(true);
						flag = false;
						break;
					}
				}
			} else if (this.state == 10) {
				this.dialog.setState(1);
				this.state = 12;
			}
		} else {
			// Moves and ups are always offered to the scroll logic.
			flag = true;
		}

		if (flag) {
			if (event.getAction() == 0) {
				if (this.scoreBar.hitTest(touchX, touchY)) {
					// A press on the bar jumps straight to the position under the finger.
					this.scrollOffset = this.scoreBar.valueAt(touchX);
				} else {
					// Not on the bar, so remember where the drag began; dragStartX holds an x
					// coordinate.
					this.dragStartX = touchX;
				}
			} else {
				int position;
				if (event.getAction() == 2) {
					if (!this.scoreBar.hitTest(touchX, touchY)) {
						// dragStartX of 0 means no drag is in progress, so the move leaves
						// scrollOffset alone.
						if (this.dragStartX > 0) {
							// Dragging left scrolls right. With scrollOffset 100, dragStartX 500
							// and touchX 450, position is 150, which is then clamped into
							// 0..maxScroll.
							position = this.scrollOffset + this.dragStartX - touchX;
							if (position > this.maxScroll) {
								position = this.maxScroll;
							} else if (position < 0) {
								position = 0;
							}

							this.scrollOffset = position;
							// Moving the start point makes the next move add only the distance
							// since this one.
							this.dragStartX = touchX;
						}
						// Returning here skips the reset at the bottom, so the drag stays active.
						return;
					}

					// Moving onto the bar jumps to the bar value and then falls through, which
					// ends the drag.
					this.scrollOffset = this.scoreBar.valueAt(touchX);
				} else {
					// Other actions, such as cancel, leave both scrollOffset and dragStartX
					// unchanged.
					if (event.getAction() != 1) {
						return;
					}

					if (this.dragStartX <= 0) {
						return;
					}

					position = this.scrollOffset + this.dragStartX - touchX;
					if (position > this.maxScroll) {
						position = this.maxScroll;
					} else if (position < 0) {
						position = 0;
					}

					this.scrollOffset = position;
				}

				this.dragStartX = 0;
			}
		}

	}

	@Override
	public final void onMessage(int id) {
		if (id == 7) {
			this.board.setState(1);
			Packet packet = MessagePool.obtain(2);
			packet.senderId = 1;
			this.connection.queuePacket(packet);
			this.state = 11;
		}

	}

	@Override
	public final void step() {
		if (this.state == 0) {
			// State 0 is the start: it shows the page at pageList.index, and showPage replaces
			// state with that page's mode.
			this.showPage((LevelData) this.pageList.pages
					.get(this.pageList.index));
		} else if (this.state == 2) {
			if (this.approveButton.clicked) {
				// Setting the state to 0 hides the button and makes onTouch's state check ignore
				// it. Approve sends vote 2 and reject sends vote 3, each with the player's name
				// and color.
				this.approveButton.setState(0);
				Packet packet = MessagePool.obtain(5);
				packet.vote = 2;
				packet.label = this.bean.playerName;
				packet.value = this.bean.playerColor;
				packet.senderId = 1;
				this.connection.queuePacket(packet);
				this.state = 1;
				this.approveButton.clicked = false;
			} else if (this.rejectButton.clicked) {
				this.rejectButton.setState(0);
				Packet packet = MessagePool.obtain(5);
				packet.vote = 3;
				packet.label = this.bean.playerName;
				packet.value = this.bean.playerColor;
				packet.senderId = 1;
				this.connection.queuePacket(packet);
				this.state = 1;
				this.rejectButton.clicked = false;
			}
		} else if (this.state == 4) {
			for (ButtonSprite star : this.starViews.values()) {
				if (star.clicked) {
					// showPage sets both stars to 29 for team 1, or to 29 and 30 otherwise. State
					// 29 sends action 1 and any other state sends action 2.
					if (star.state == 29) {
						this.sendAction(1);
					} else {
						this.sendAction(2);
					}

					// Like the vote, one card only: state 1 takes no more star presses.
					this.state = 1;
					star.clicked = false;
				}
			}
		} else if (this.state == 11) {
			// tick counts steps spent in state 11, and the dialog starts once it has reached 5.
			if (this.tick < 5) {
				++this.tick;
			} else {
				this.dialog.setState(1);
				this.state = 12;
			}
		} else if (this.state == 12) {
			// Dialog state 2 marks the end of its animation. Only then is the connection stopped
			// and scene 2 requested.
			if (this.dialog.state == 2) {
				this.connection.stop();
				this.bean.nextScene = 2;
			}
		} else if (this.state == 9 && this.dialog.state == 2) {
			// State 9 is entered from opCode 3 or from a mode 8 page. It moves to scene 5 once the
			// dialog finishes.
			this.bean.nextScene = 5;
		}

		if (this.backButton.clicked) {
			// The badges are updated before the field changes, then the icon is set to match: 20
			// for on, 19 for off.
			if (this.autoScroll) {
				this.setAutoScroll(false);
				this.autoScroll = false;
			} else {
				this.setAutoScroll(true);
				this.autoScroll = true;
			}

			if (this.autoScroll) {
				this.backButton.setState(20);
			} else {
				this.backButton.setState(19);
			}

			this.backButton.clicked = false;
		}

		if (this.nextButton.clicked) {
			// Next opens the panel. Its confirm button, pressed by touch or by Back, closes it
			// below.
			this.progressPanel.setState(1);
			this.nextButton.clicked = false;
		}

		if (this.progressPanel.state == 1
				&& this.progressPanel.confirmButton.clicked) {
			this.progressPanel.setState(0);
			this.progressPanel.confirmButton.clicked = false;
		}

		// Pages queued by onPacket are shown one per step, in arrival order, until the next
		// slot is empty.
		if ((LevelData) this.pageList.pages.get(this.pageList.index + 1) != null) {
			++this.pageList.index;
			this.showPage((LevelData) this.pageList.pages.get(this.pageList.index));
		}
	}

	@Override
	public final void animate(long delta) {
		for (PlayerBadge badge : this.itemViews.values()) {
			// Badges follow scrollOffset every frame, so touches only have to update scrollOffset.
			badge.anchorX = this.scrollOffset;
		}

		this.scoreBar.setScroll(this.scrollOffset);
		this.board.update();
		this.dialog.animate(delta);
	}

	/**
	 * Queues a type 6 packet carrying the quest card choice along with the player's name and
	 * color.
	 */
	public final void sendAction(int action) {
		Packet packet = MessagePool.obtain(6);
		packet.questCard = action;
		packet.label = this.bean.playerName;
		packet.value = this.bean.playerColor;
		packet.senderId = 1;
		this.connection.queuePacket(packet);
	}

	public final void setAutoScroll(boolean flag) {
		// Walks keys 0..size-1, which matches the keys showPage gives the badges.
		for (int i1 = 0; i1 < this.itemViews.size(); ++i1) {
			this.itemViews.get(i1).hasState = flag;
		}

	}

	public final void showPage(LevelData pageInfo) {
		// Every widget is hidden first, so each mode branch below only has to turn on what it
		// shows. Modes 1 and 7 reach the final hintButton line, while the other modes return
		// before it.
		this.state = pageInfo.mode;
		this.levelText.setState(0);
		this.moveText.setState(0);
		this.approveButton.setState(0);
		this.rejectButton.setState(0);
		this.pauseButton.setState(0);
		this.hintButton.setState(0);
		this.titleText.setState(0);

		for (Sprite sprite : this.levelButtons.values()) {
			sprite.setState(0);
		}

		for (LabelView view : this.numberViews.values()) {
			view.setState(0);
		}

		for (ButtonSprite star : this.starViews.values()) {
			star.setState(0);
		}

		for (Sprite sprite : this.badgeViews.values()) {
			sprite.setState(0);
		}

		Vector items = pageInfo.items;
		ConcurrentSkipListMap<Integer, PlayerBadge> views = new ConcurrentSkipListMap<>();

		for (int i1 = 0; i1 < items.size(); ++i1) {
			IconState icon = (IconState) items.get(i1);
			PlayerBadge badge = new PlayerBadge(this.bean);
			badge.setState(icon);
			// Badges sit in one row: x = ITEM_LAYOUT[0] + i * ITEM_LAYOUT[2], and y =
			// ITEM_LAYOUT[1] for every badge.
			badge.offsetX = Constants.ITEM_LAYOUT[2] * i1
					+ Constants.ITEM_LAYOUT[0];
			badge.offsetY = Constants.ITEM_LAYOUT[1];
			badge.anchorX = this.scrollOffset;
			badge.hasState = this.autoScroll;
			views.put(i1, badge);
		}

		// The map is built fully before this single assignment, so draw and animate see either the
		// old row or the new one.
		this.itemViews = views;
		// Each item counts as 270 wide against a 1280 view. Six items give 1620 - 1280 = 340, and
		// four give -200, which becomes 0.
		this.maxScroll = views.size() * 270 - 1280;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

		this.scoreBar.maxScroll = this.maxScroll;
		// A new page may hold fewer items, so scrollOffset is pulled back inside the new range.
		if (this.scrollOffset > this.maxScroll) {
			this.scrollOffset = this.maxScroll;
		}

		int stars = pageInfo.round;
		this.progressPanel.setRound(stars);
		this.progressPanel.setLeftCount(pageInfo.leftCount);
		this.progressPanel.setRightCount(pageInfo.rightCount);
		this.progressPanel.setItems(pageInfo.roles);
		if (this.state == 1) {
			this.pauseButton.setState(11);
			this.hintButton.text = StringUtils.asText(stars, "");
		} else if (this.state == 2) {
			this.approveButton.setState(26);
			this.rejectButton.setState(27);
			return;
		} else if (this.state == 3) {
			for (Map.Entry<Integer, Sprite> entry : this.levelButtons.entrySet()) {
				int index = entry.getKey();
				// Each level sprite's state is the third entry of the same BADGE_OFFSETS row that
				// init used as its offset.
				entry.getValue().setState(Constants.BADGE_OFFSETS[index][2]);
			}

			for (LabelView view : this.numberViews.values()) {
				view.setState(3);
			}

			this.numberViews.get(0).text = "" + pageInfo.approveCount;
			this.numberViews.get(1).text = "" + pageInfo.rejectCount;
			return;
		} else if (this.state == 4) {
			if (pageInfo.team == 1) {
				this.starViews.get(0).setState(29);
				this.starViews.get(1).setState(29);
			} else {
				this.starViews.get(0).setState(29);
				this.starViews.get(1).setState(30);
			}
			return;
		} else if (this.state == 5) {
			this.badgeViews.get(0).setState(9);
			this.badgeViews.get(1).setState(10);

			for (LabelView view : this.numberViews.values()) {
				view.setState(3);
			}

			this.numberViews.get(0).text = "" + pageInfo.successCount;
			this.numberViews.get(1).text = "" + pageInfo.failCount;
			return;
		} else if (this.state == 6) {
			this.titleText.setState(13);
			return;
		} else if (this.state == 7) {
			// Mode 7 clears hasState on the badges without changing autoScroll. It moves the pause
			// and hint views to their win positions and hides the back button.
			this.setAutoScroll(false);
			this.levelText.setState(6);
			this.moveText.setState(5);

			for (LabelView view : this.numberViews.values()) {
				view.setState(3);
			}

			this.numberViews.get(0).text = "" + pageInfo.rightCount;
			this.numberViews.get(1).text = "" + pageInfo.leftCount;
			this.pauseButton.setOffset(Constants.WIN_PAUSE_OFFSET);
			this.hintButton.setOffset(Constants.WIN_HINT_OFFSET);
			this.backButton.setState(0);
			this.pauseButton.setState(14);
		} else {
			// Mode 8 starts the exit dialog in the same way as the opCode 3 packet. Any other mode
			// shows nothing beyond the row and the panel.
			if (this.state == 8) {
				this.dialog.setState(1);
				this.state = 9;
			}
			return;
		}

		this.hintButton.setState(3);
	}
}
