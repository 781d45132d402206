/*
 * Runs the play hub on the scene loop. init builds the buttons and the room list, draw paints them
 * every frame, onTouch presses a button or drives a list drag, and step acts on buttons whose
 * clicked flag is set. Room discovery runs on two threads that search starts. The node's receive
 * thread fills bean.rooms through onPacketReceived, and the NodeLooper thread owns the handler
 * that step pokes to send requests. bean.rooms is therefore read and written by those threads, by
 * draw and by onTouch. Both the drawn order and the tapped row follow its key order. Every exit
 * goes through leave, which stops the search before the curtain closes.
 */
package app.game;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import com.game.core.GameBean;
import com.google.android.gms.internal.ads.PaintCache;
import com.google.android.gms.internal.ads.NodeLooper;

import app.net.ClientSession;
import app.net.MulticastNode;
import app.net.Packet;
import app.ui.BaseScene;
import app.ui.StyledPaint;
import config.Constants;
import game.view.AnimTimer;
import game.view.Background;
import game.view.ButtonSprite;
import game.view.ScrollPanel;

import java.io.IOException;
import java.net.MulticastSocket;
import java.util.Iterator;

/**
 * The play hub: the player's name and colour, Wi-Fi settings, how to connect, creating a room
 * (scene 4) and searching for rooms over UDP 19907. Tapping a found room joins it (scene 5).
 * States: 0 curtain opening, 1 idle, 2 leaving for nextTarget once the curtain has closed.
 */
public final class RoomScene extends BaseScene implements PacketListener {
	public Background background;
	public AnimTimer curtain;
	public ButtonSprite nameButton;
	public ButtonSprite colorButton;
	public ButtonSprite wifiButton;
	public ButtonSprite helpButton;
	public ButtonSprite backButton;
	public ButtonSprite createButton;
	public ButtonSprite searchButton;
	public ScrollPanel rooms;
	public String nameText;
	public StyledPaint colorPaint;
	/**
	 * Set true only after search has opened its socket, and cleared by leave. It keeps a second
	 * tap from binding port 19907 again and gates the requests in step.
	 */
	public boolean searching;
	public int steps;
	/**
	 * The scene id that leave saves; it is handed to bean.nextScene only once the curtain is fully
	 * closed.
	 */
	public int nextTarget;

	public RoomScene(GameBean bean) {
		super(bean);
	}

	private ButtonSprite button(int[] offset, int[] hitBox, int state) {
		ButtonSprite button = new ButtonSprite(this.bean);
		button.setOffset(offset);
		button.setHitBox(hitBox);
		button.setState(state);
		return button;
	}

	@Override
	public final void init() {
		this.background = new Background(this.bean);
		this.nameButton = button(Constants.HUB_NAME_OFFSET, Constants.HUB_WIDE_HIT, 3);
		// The colour button has no art: draw shows the swatch in its place.
		int[] swatch = Constants.HUB_COLOR_RECT;
		// The hit box is {0, 0, width, height} of the swatch, so it covers exactly the 100x100
		// square at (620, 30) that draw fills.
		this.colorButton = button(swatch, new int[]{0, 0, swatch[2], swatch[3]}, 0);
		this.wifiButton = button(Constants.HUB_WIFI_OFFSET, Constants.HUB_WIDE_HIT, 5);
		this.helpButton = button(Constants.HUB_HELP_OFFSET, Constants.HUB_HELP_HIT, 6);
		this.backButton = button(Constants.HUB_BACK_OFFSET, Constants.HUB_BACK_HIT, 8);
		this.createButton = button(Constants.HUB_CREATE_OFFSET, Constants.HUB_WIDE_HIT, 4);
		this.searchButton = button(Constants.HUB_SEARCH_OFFSET, Constants.HUB_WIDE_HIT, 7);
		this.rooms = new ScrollPanel(this.bean);
		this.rooms.rowHeight = Constants.HUB_ROW_HEIGHT;
		// ScrollPanel takes scrollOffset as the height of the visible rows.
		this.rooms.scrollOffset = Constants.HUB_LIST_RECT[3];
		// Fills nameText and colorPaint through the same path that later changes use, so the first
		// draw already has both.
		this.onMessage(6);
		this.onMessage(8);
		this.curtain = new AnimTimer(this.bean);
		this.curtain.setState(3);
	}

	@Override
	public final void onMessage(int what) {
		if (what == 6) {
			this.nameText = this.bean.playerName;
		} else if (what == 8) {
			this.colorPaint = PaintCache.forColor(this.bean.playerColor);
		}
	}

	@Override
	public final void draw(Canvas graphics) {
		this.background.draw(graphics);
		this.nameButton.drawButton(graphics);
		this.background.drawText(graphics, this.nameText, Constants.HUB_NAME_TEXT[0],
				Constants.HUB_NAME_TEXT[1], this.background.getPaint(9));
		int[] swatch = Constants.HUB_COLOR_RECT;
		this.background.drawRoundedRect(graphics, swatch[0], swatch[1], swatch[2], swatch[3], this.colorPaint);
		this.wifiButton.drawButton(graphics);
		this.helpButton.drawButton(graphics);
		this.backButton.drawButton(graphics);
		this.createButton.drawButton(graphics);
		this.searchButton.drawButton(graphics);

		int[] list = Constants.HUB_LIST_RECT;
		int rowHeight = Constants.HUB_ROW_HEIGHT;
		this.rooms.clipRect(graphics, list[0], list[1], list[2], list[3]);
		// The first row starts at the list top minus the scroll; for example, a scroll of 160 puts
		// room 0 two rows above the visible top.
		int y = list[1] - this.rooms.clampScroll();
		for (Iterator iterator = this.bean.rooms.values().iterator(); iterator.hasNext(); y += rowHeight) {
			ClientSession room = (ClientSession) iterator.next();
			// With rows 80 apart, each row box is 70 high, leaving a 10-unit gap. The colour
			// square is 60x60 at (x + 10, y + 5), and the name is centred in the row box.
			this.rooms.drawRoundedRect(graphics, list[0], y, list[2], rowHeight - 10, this.rooms.getPaint(14));
			this.rooms.drawRoundedRect(graphics, list[0] + 10, y + 5, rowHeight - 20, rowHeight - 20,
					PaintCache.forColor(room.playerColor));
			this.rooms.drawText(graphics, room.name, list[0] + list[2] / 2, y + (rowHeight - 10) / 2,
					this.rooms.getPaint(27));
		}
		graphics.restore();
		this.curtain.draw(graphics);
	}

	@Override
	public final void onTouch(float screenX, float screenY, MotionEvent event) {
		int touchX = (int) screenX;
		int touchY = (int) screenY;
		// Touches are ignored while the curtain is moving or the scene is leaving, so no touch can
		// start a second transition.
		if (this.state != 1 || this.curtain.state != 0) {
			return;
		}
		ScrollPanel rooms = this.rooms;
		int[] list = Constants.HUB_LIST_RECT;
		int action = event.getAction();
		// The list follows the finger: ScrollPanel adds the drag's travel to the scroll, so the
		// travel is taken upward.
		if (rooms.touchStart == 1 && (action == 1 || action == 2)) {
			rooms.dragY = -touchY;
			if (action == 2) {
				return;
			}
			rooms.touchStart = 0;
			// A release within 10 design units of where the finger went down is a tap. A longer
			// travel is a scroll and selects nothing.
			boolean tap = Math.abs(rooms.dragY - rooms.dragStartY) < 10;
			rooms.baseScroll = rooms.clampScroll();
			rooms.dragStartY = rooms.dragY = 0;
			// For example, a release at y 420 with the list top at 300 and scroll 80 gives (120 +
			// 80) / 80, which is row 2, the third room.
			int row = (touchY - list[1] + rooms.baseScroll) / Constants.HUB_ROW_HEIGHT;
			// A row past the last room is a tap on empty space. For example, row 2 with only two
			// rooms does nothing.
			if (tap && row < this.bean.rooms.size()) {
				ClientSession room = (ClientSession) this.bean.rooms.values().toArray()[row];
				this.bean.hostAddress = room.token;
				this.leave(5);
			}
			return;
		}
		if (action != 0) {
			return;
		}
		if (touchX > list[0] && touchX < list[0] + list[2] && touchY > list[1] && touchY < list[1] + list[3]) {
			// The panel is pointed at the current rooms and its scroll limit recomputed at every
			// drag start, because the receive thread may have added or removed rooms since.
			rooms.entries = this.bean.rooms;
			rooms.updateMaxScroll();
			rooms.touchStart = 1;
			rooms.dragStartY = rooms.dragY = -touchY;
		} else if (this.nameButton.hitTest(touchX, touchY)) {
			this.nameButton.setPressed(true);
		} else if (this.colorButton.hitTest(touchX, touchY)) {
			this.colorButton.setPressed(true);
		} else if (this.wifiButton.hitTest(touchX, touchY)) {
			this.wifiButton.setPressed(true);
		} else if (this.helpButton.hitTest(touchX, touchY)) {
			this.helpButton.setPressed(true);
		} else if (this.backButton.hitTest(touchX, touchY)) {
			this.backButton.setPressed(true);
		} else if (this.createButton.hitTest(touchX, touchY)) {
			this.createButton.setPressed(true);
		} else if (this.searchButton.hitTest(touchX, touchY)) {
			this.searchButton.setPressed(true);
		}
	}

	@Override
	public final void onBackPressed() {
		// Back works only while idle, so it cannot cut into the opening curtain or a leave already
		// under way.
		if (this.state == 1) {
			this.leave(2);
		}
	}

	/**
	 * Stops the search, so TableScene can bind port 19907, and closes the curtain.
	 */
	private void leave(int target) {
		if (this.searching) {
			this.searching = false;
			this.bean.roomSearch.stop();
		}
		this.nextTarget = target;
		this.curtain.setState(1);
		this.state = 2;
	}

	private void search() {
		MulticastNode node = this.bean.roomSearch;
		try {
			// If the socket cannot be opened, searching stays false and no threads start, so a
			// later tap on search tries again.
			node.socket = new MulticastSocket(19907);
			node.socket.setBroadcast(true);
		} catch (IOException e) {
			Log.v("TEST", "search e:" + e.toString());
			return;
		}
		node.listener = this;
		new Thread(node).start();
		// The looper thread sets node.handler only once it runs, so step may find it null at first
		// and skip those requests.
		new Thread(new NodeLooper(node, node, 0, false)).start();
		this.searching = true;
		this.steps = 0;
	}

	@Override
	public final void step() {
		if (this.state == 0) {
			if (this.curtain.state == 0) {
				this.state = 1;
			}
		} else if (this.state == 1) {
			// The first request only looks up the broadcast address, so requests repeat every
			// second while searching.
			if (this.searching && this.steps++ % 5 == 0 && this.bean.roomSearch.handler != null) {
				// steps has already been incremented when handler is null, so a skipped request
				// waits another five steps, about a second, before the next try.
				this.bean.roomSearch.handler.sendEmptyMessage(1);
			}
			// Only one clicked button is handled per step; any other button stays clicked and is
			// handled on a later step.
			if (this.nameButton.clicked) {
				this.nameButton.clicked = false;
				this.bean.handler.sendEmptyMessage(6);
			} else if (this.colorButton.clicked) {
				this.colorButton.clicked = false;
				this.bean.handler.sendEmptyMessage(8);
			} else if (this.wifiButton.clicked) {
				this.wifiButton.clicked = false;
				this.bean.handler.sendEmptyMessage(14);
			} else if (this.helpButton.clicked) {
				this.helpButton.clicked = false;
				this.bean.handler.sendEmptyMessage(11);
			} else if (this.backButton.clicked) {
				this.backButton.clicked = false;
				this.leave(2);
			} else if (this.createButton.clicked) {
				this.createButton.clicked = false;
				this.leave(4);
			} else if (this.searchButton.clicked) {
				this.searchButton.clicked = false;
				if (!this.searching) {
					this.search();
				}
			}
		} else if (this.state == 2 && this.curtain.state == 2) {
			this.bean.nextScene = this.nextTarget;
		}
	}

	@Override
	public final void animate(long deltaTime) {
		this.curtain.animate(deltaTime);
	}

	/**
	 * Runs on the search's receive thread. A host's answer (8) lists its room by name; a room
	 * closing (10) is taken off the list.
	 */
	@Override
	public final void onPacketReceived(Packet packet, String ip) {
		if (packet.opCode == 8) {
			this.rooms.entries = this.bean.rooms;
			int key = this.rooms.findIndex(packet.label);
			// A result other than -1 is reused as the key, so a repeated answer replaces its row
			// instead of adding one.
			if (key == -1) {
				// A new room goes after the largest key; for example, keys {0, 1} give 2, and an
				// empty list starts at 0.
				key = this.bean.rooms.isEmpty() ? 0 : (Integer) this.bean.rooms.lastKey() + 1;
			}
			ClientSession room = new ClientSession();
			room.id = key;
			room.name = packet.label;
			room.playerColor = packet.value;
			room.token = ip;
			this.bean.rooms.put(key, room);
		} else if (packet.opCode == 10) {
			// Removal matches by sender address, not by name, and drops every entry from that
			// address.
			for (Iterator iterator = this.bean.rooms.values().iterator(); iterator.hasNext(); ) {
				if (ip.equals(((ClientSession) iterator.next()).token)) {
					iterator.remove();
				}
			}
		}
	}
}
