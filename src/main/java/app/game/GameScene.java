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
	public ImageSprite statusBar;
	public Background background;
	public Sprite titleText;
	public Sprite roundIcon;

	public ButtonSprite roleToggleButton;
	public ScrollBar scrollBar;
	public int scrollOffset;
	public ButtonSprite infoButton;
	public boolean knownRolesShown;
	public int dragStartX;
	public int maxScroll;
	public ConcurrentSkipListMap<Integer, PlayerBadge> itemViews;
	public ControlPanel progressPanel;
	public ButtonSprite approveButton;
	public ButtonSprite rejectButton;
	public Sprite levelText;
	public Sprite moveText;
	public ConcurrentSkipListMap<Integer, LabelView> numberViews;
	public ConcurrentSkipListMap<Integer, ButtonSprite> cardButtons;
	public ConcurrentSkipListMap<Integer, Sprite> questIcons;
	public LabelView roundText;
	public ConcurrentSkipListMap<Integer, Sprite> voteIcons;
	public PageHistory pageList;
	public AnimTimer curtain;

	public GameScene(GameBean bean) {
		super(bean);
	}

	@Override
	public final void draw(Canvas graphics) {
		this.background.draw(graphics);

		for (PlayerBadge badge : this.itemViews.values()) {
			badge.draw(graphics);
		}

		this.roleToggleButton.drawButton(graphics);
		this.roundIcon.draw(graphics);
		this.roundText.draw(graphics);
		this.infoButton.drawButton(graphics);
		this.scrollBar.draw(graphics);
		this.approveButton.drawButton(graphics);
		this.rejectButton.drawButton(graphics);

		for (Sprite sprite : this.voteIcons.values()) {
			sprite.draw(graphics);
		}

		for (LabelView view : this.numberViews.values()) {
			view.draw(graphics);
		}

		for (ButtonSprite card : this.cardButtons.values()) {
			card.drawButton(graphics);
		}

		for (Sprite sprite : this.questIcons.values()) {
			sprite.draw(graphics);
		}

		this.titleText.draw(graphics);
		this.levelText.draw(graphics);
		this.moveText.draw(graphics);
		this.progressPanel.draw(graphics);
		// Items are drawn in order, so later ones cover earlier ones; the curtain comes last and
		// covers everything.
		this.statusBar.draw(graphics);
		this.curtain.draw(graphics);
	}

	@Override
	public final void onPacket(Packet packet, int senderId) {
		int opCode = packet.opCode;
		// Only packets from sender 1, the host, are acted on; all others are dropped.
		if (senderId == 1) {
			if (opCode == 4) {
				this.connection.sessions = packet.entries;
				LevelData levelData = packet.body;
				PageHistory pagehistory = this.pageList;
				// Appends at count, so pages stay keyed from 0 with no gaps; step walks them
				// through index.
				pagehistory.pages.put(pagehistory.count, levelData);
				pagehistory.count++;
			} else if (opCode == 2) {
				this.statusBar.setState(2);
				this.connection.stop();
				this.state = 10;
			} else if (opCode == 3) {
				this.bean.evilCountText = "" + packet.evilCount;
				this.bean.goodCountText = StringUtils.asText(packet.goodCount, "");
				// Keeps a repeated opCode 3 from restarting the curtain.
				if (this.state != 9) {
					this.curtain.setState(1);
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
		this.voteIcons = new ConcurrentSkipListMap<>();

		int i;
		for (i = 0; i < 2; ++i) {
			Sprite sprite = new Sprite(this.bean);
			sprite.setOffset(Constants.VOTE_ICON_OFFSETS[i]);
			this.voteIcons.put(i, sprite);
		}

		this.numberViews = new ConcurrentSkipListMap<>();

		for (i = 0; i < 2; ++i) {
			LabelView view = new LabelView(this.bean);
			view.setOffset(Constants.COUNT_OFFSETS[i]);
			view.text = "0";
			this.numberViews.put(i, view);
		}

		this.cardButtons = new ConcurrentSkipListMap<>();

		for (i = 0; i < 2; ++i) {
			ButtonSprite buttonsprite = new ButtonSprite(this.bean);
			buttonsprite.setHitBox(Constants.CARD_HIT);
			buttonsprite.setOffset(Constants.CARD_OFFSETS[i]);
			this.cardButtons.put(i, buttonsprite);
		}

		this.questIcons = new ConcurrentSkipListMap<>();

		for (i = 0; i < 2; ++i) {
			Sprite sprite = new Sprite(this.bean);
			sprite.setOffset(Constants.QUEST_ICON_OFFSETS[i]);
			this.questIcons.put(i, sprite);
		}

		this.scrollBar = new ScrollBar(this.bean);
		this.scrollBar.setOffset(Constants.TRACK_BOUNDS);
		this.scrollBar.trackWidth = Constants.TRACK_BOUNDS[2];
		this.scrollBar.trackHeight = Constants.TRACK_BOUNDS[3];
		this.scrollBar.setHitBox(Constants.TRACK_HIT);
		this.scrollBar.setState(1);
		this.roleToggleButton = new ButtonSprite(this.bean);
		this.roleToggleButton.setOffset(Constants.ROLE_TOGGLE_OFFSET);
		this.roleToggleButton.setHitBox(Constants.ROLE_TOGGLE_HIT);
		this.roleToggleButton.setState(19);
		this.roundIcon = new Sprite(this.bean);
		this.roundIcon.setOffset(Constants.ROUND_FLAG_OFFSET);
		this.roundText = new LabelView(this.bean);
		this.roundText.setOffset(Constants.ROUND_NUMBER_OFFSET);
		this.progressPanel = new ControlPanel(this.bean);
		this.infoButton = new ButtonSprite(this.bean);
		this.infoButton.setHitBox(Constants.INFO_HIT);
		this.infoButton.setOffset(Constants.INFO_OFFSET);
		this.infoButton.setState(21);
		this.approveButton = new ButtonSprite(this.bean);
		this.rejectButton = new ButtonSprite(this.bean);
		this.approveButton.setOffset(Constants.APPROVE_OFFSET);
		this.rejectButton.setOffset(Constants.REJECT_OFFSET);
		this.approveButton.setHitBox(Constants.VOTE_HIT);
		this.rejectButton.setHitBox(Constants.VOTE_HIT);
		this.titleText = new Sprite(this.bean);
		this.titleText.setOffset(Constants.TITLE_OFFSET);
		this.levelText = new Sprite(this.bean);
		this.levelText.setOffset(Constants.SCORE_ICON_OFFSETS[1]);
		this.moveText = new Sprite(this.bean);
		this.moveText.setOffset(Constants.SCORE_ICON_OFFSETS[0]);
		this.statusBar = new ImageSprite(this.bean);
		this.statusBar.setOffset(Constants.BOARD_OFFSET);
		this.pageList = this.bean.pageHistory;
		this.curtain = new AnimTimer(this.bean);
		this.curtain.setState(3);
	}

	@Override
	public final void onBackPressed() {
		if (this.progressPanel.state == 1) {
			this.progressPanel.confirmButton.setPressed(true);
		} else if (this.state == 10) {
			this.curtain.setState(1);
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
		boolean mayScroll;
		if (event.getAction() == 0) {
			if (this.progressPanel.state != 1) {
				if (this.infoButton.state == 21
						&& this.infoButton.hitTest(touchX, touchY)) {
					this.infoButton.setPressed(true);
					mayScroll = false;
				} else if ((this.roleToggleButton.state == 19 || this.roleToggleButton.state == 20)
						&& this.roleToggleButton.hitTest(touchX, touchY)) {
					this.roleToggleButton.setPressed(true);
					mayScroll = false;
				} else {
					mayScroll = true;
				}
			} else {
				// With the panel open, a touch inside it is left to the panel and never scrolls
				// the list.
				mayScroll = !this.progressPanel.hitTest(touchX, touchY);
			}

			if (this.state == 2) {
				if (this.approveButton.state != 0
						&& this.approveButton.hitTest(touchX, touchY)) {
					this.approveButton.setPressed(true);
					mayScroll = false;
				} else if (this.rejectButton.state != 0
						&& this.rejectButton.hitTest(touchX, touchY)) {
					this.rejectButton.setPressed(true);
					mayScroll = false;
				}
			} else if (this.state == 4) {
				for (ButtonSprite buttonsprite : this.cardButtons.values()) {
					if (buttonsprite.state != 0 && buttonsprite.hitTest(touchX, touchY)) {
						buttonsprite.setPressed(true);
						mayScroll = false;
						break;
					}
				}
			} else if (this.state == 10) {
				// In state 10 any touch down starts closing the curtain, the same as back.
				this.curtain.setState(1);
				this.state = 12;
			}
		} else {
			// Move and up events (MotionEvent actions 2 and 1) skip the button hit tests and go
			// straight to scrolling.
			mayScroll = true;
		}

		if (mayScroll) {
			if (event.getAction() == 0) {
				if (this.scrollBar.hitTest(touchX, touchY)) {
					this.scrollOffset = this.scrollBar.valueAt(touchX);
				} else {
					// Not on the bar, so remember where the drag began.
					this.dragStartX = touchX;
				}
			} else {
				int position;
				if (event.getAction() == 2) {
					if (!this.scrollBar.hitTest(touchX, touchY)) {
						// dragStartX of 0 means no drag is in progress, so the move leaves
						// scrollOffset alone.
						if (this.dragStartX > 0) {
							// The result is clamped to [0, maxScroll] so the list never scrolls
							// past either end.
							position = this.scrollOffset + this.dragStartX - touchX;
							if (position > this.maxScroll) {
								position = this.maxScroll;
							} else if (position < 0) {
								position = 0;
							}

							this.scrollOffset = position;
							this.dragStartX = touchX;
						}
						return;
					}

					this.scrollOffset = this.scrollBar.valueAt(touchX);
				} else {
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

				// Ends the drag after an up event or a move onto the bar.
				this.dragStartX = 0;
			}
		}

	}

	@Override
	public final void onMessage(int id) {
		if (id == 7) {
			this.statusBar.setState(1);
			Packet packet = MessagePool.obtain(2);
			packet.senderId = 1;
			this.connection.queuePacket(packet);
			this.state = 11;
		}

	}

	@Override
	public final void step() {
		if (this.state == 0) {
			this.showPage((LevelData) this.pageList.pages
					.get(this.pageList.index));
		} else if (this.state == 2) {
			if (this.approveButton.clicked) {
				// Hiding the button at once keeps a second tap from queueing another packet before
				// the next page arrives. Count 2 here and 3 in the menu branch tell the two
				// requests apart.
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
			for (ButtonSprite card : this.cardButtons.values()) {
				if (card.clicked) {
					// A card in state 29 sends action 1, any other sends 2. In variant 1 both
					// cards are 29, so both send 1.
					if (card.state == 29) {
						this.sendAction(1);
					} else {
						this.sendAction(2);
					}

					// Like the vote, one card only: state 1 takes no more card presses.
					this.state = 1;
					card.clicked = false;
				}
			}
		} else if (this.state == 11) {
			// Holds state 11 for five steps before closing the curtain.
			if (this.tick < 5) {
				++this.tick;
			} else {
				this.curtain.setState(1);
				this.state = 12;
			}
		} else if (this.state == 12) {
			// Leaves for scene 2 only once the closing curtain has reached state 2.
			if (this.curtain.state == 2) {
				this.connection.stop();
				this.bean.nextScene = 2;
			}
		} else if (this.state == 9 && this.curtain.state == 2) {
			this.bean.nextScene = 5;
		}

		if (this.roleToggleButton.clicked) {
			if (this.knownRolesShown) {
				this.setKnownRolesShown(false);
				this.knownRolesShown = false;
			} else {
				this.setKnownRolesShown(true);
				this.knownRolesShown = true;
			}

			// Button state 19 shows auto scroll off and 20 shows it on; onTouch accepts either.
			if (this.knownRolesShown) {
				this.roleToggleButton.setState(20);
			} else {
				this.roleToggleButton.setState(19);
			}

			this.roleToggleButton.clicked = false;
		}

		if (this.infoButton.clicked) {
			this.progressPanel.setState(1);
			this.infoButton.clicked = false;
		}

		if (this.progressPanel.state == 1
				&& this.progressPanel.confirmButton.clicked) {
			this.progressPanel.setState(0);
			this.progressPanel.confirmButton.clicked = false;
		}

		// Pages queued by onPacket are shown one per step, in arrival order, until the next
		// slot is empty.
		if (this.pageList.pages.get(this.pageList.index + 1) != null) {
			++this.pageList.index;
			this.showPage((LevelData) this.pageList.pages.get(this.pageList.index));
		}
	}

	@Override
	public final void animate(long delta) {
		for (PlayerBadge badge : this.itemViews.values()) {
			// Badges follow scrollOffset every frame, so touch handling only has to update
			// scrollOffset.
			badge.anchorX = this.scrollOffset;
		}

		this.scrollBar.setScroll(this.scrollOffset);
		this.statusBar.update();
		this.curtain.animate(delta);
	}

	public final void sendAction(int action) {
		Packet packet = MessagePool.obtain(6);
		packet.questCard = action;
		packet.label = this.bean.playerName;
		packet.value = this.bean.playerColor;
		packet.senderId = 1;
		this.connection.queuePacket(packet);
	}

	public final void setKnownRolesShown(boolean shown) {
		// Looks badges up by key 0..size-1, which relies on showPage keying itemViews from 0
		// without gaps.
		for (int i1 = 0; i1 < this.itemViews.size(); ++i1) {
			this.itemViews.get(i1).hasState = shown;
		}

	}

	public final void showPage(LevelData pageInfo) {
		// Every widget is hidden first, so only those the new page's state turns on are shown.
		this.state = pageInfo.mode;
		this.levelText.setState(0);
		this.moveText.setState(0);
		this.approveButton.setState(0);
		this.rejectButton.setState(0);
		this.roundIcon.setState(0);
		this.roundText.setState(0);
		this.titleText.setState(0);

		for (Sprite sprite : this.voteIcons.values()) {
			sprite.setState(0);
		}

		for (LabelView view : this.numberViews.values()) {
			view.setState(0);
		}

		for (ButtonSprite card : this.cardButtons.values()) {
			card.setState(0);
		}

		for (Sprite sprite : this.questIcons.values()) {
			sprite.setState(0);
		}

		Vector items = pageInfo.items;
		ConcurrentSkipListMap<Integer, PlayerBadge> views = new ConcurrentSkipListMap<>();

		for (int i1 = 0; i1 < items.size(); ++i1) {
			IconState icon = (IconState) items.get(i1);
			PlayerBadge badge = new PlayerBadge(this.bean);
			badge.setState(icon);
			// Item i sits at BADGE_LAYOUT[0] + i * BADGE_LAYOUT[2].
			badge.offsetX = Constants.BADGE_LAYOUT[2] * i1
					+ Constants.BADGE_LAYOUT[0];
			badge.offsetY = Constants.BADGE_LAYOUT[1];
			badge.anchorX = this.scrollOffset;
			badge.hasState = this.knownRolesShown;
			views.put(i1, badge);
		}

		this.itemViews = views;
		// This is the scroll room the item row needs, floored at 0. For example, 6 items give 6 *
		// 270 - 1280 = 340, while 4 items give a negative value and so 0.
		this.maxScroll = views.size() * Constants.BADGE_LAYOUT[2] - 1280;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

		this.scrollBar.maxScroll = this.maxScroll;
		// A new page may hold fewer items, so scrollOffset is pulled back inside the new range.
		if (this.scrollOffset > this.maxScroll) {
			this.scrollOffset = this.maxScroll;
		}

		int round = pageInfo.round;
		this.progressPanel.setRound(round);
		this.progressPanel.setLeftCount(pageInfo.leftCount);
		this.progressPanel.setRightCount(pageInfo.rightCount);
		this.progressPanel.setRoles(pageInfo.roles);
		// Only states 1 and 7 fall through to show roundText; the others return early.
		if (this.state == 1) {
			this.roundIcon.setState(11);
			this.roundText.text = StringUtils.asText(round, "");
		} else if (this.state == 2) {
			this.approveButton.setState(26);
			this.rejectButton.setState(27);
			return;
		} else if (this.state == 3) {
			for (Map.Entry<Integer, Sprite> entry : this.voteIcons.entrySet()) {
				int index = entry.getKey();
				// Column 2 of each VOTE_ICON_OFFSETS row doubles as the sprite state for this page.
				entry.getValue().setState(Constants.VOTE_ICON_OFFSETS[index][2]);
			}

			for (LabelView view : this.numberViews.values()) {
				view.setState(3);
			}

			this.numberViews.get(0).text = "" + pageInfo.approveCount;
			this.numberViews.get(1).text = "" + pageInfo.rejectCount;
			return;
		} else if (this.state == 4) {
			if (pageInfo.team == 1) {
				this.cardButtons.get(0).setState(29);
				this.cardButtons.get(1).setState(29);
			} else {
				this.cardButtons.get(0).setState(29);
				this.cardButtons.get(1).setState(30);
			}
			return;
		} else if (this.state == 5) {
			this.questIcons.get(0).setState(9);
			this.questIcons.get(1).setState(10);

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
			this.setKnownRolesShown(false);
			this.levelText.setState(6);
			this.moveText.setState(5);

			for (LabelView view : this.numberViews.values()) {
				view.setState(3);
			}

			this.numberViews.get(0).text = "" + pageInfo.rightCount;
			this.numberViews.get(1).text = "" + pageInfo.leftCount;
			// Later pages do not set these offsets back, so after state 7 roundIcon and
			// roundText stay at the win positions.
			this.roundIcon.setOffset(Constants.WIN_ROUND_FLAG_OFFSET);
			this.roundText.setOffset(Constants.WIN_ROUND_NUMBER_OFFSET);
			this.roleToggleButton.setState(0);
			this.roundIcon.setState(14);
		} else {
			// State 8 is never kept: it starts closing the curtain and becomes 9, which step then
			// waits on to leave for scene 5.
			if (this.state == 8) {
				this.curtain.setState(1);
				this.state = 9;
			}
			return;
		}

		this.roundText.setState(3);
	}
}
