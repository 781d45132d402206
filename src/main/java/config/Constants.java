/*
 * Holds the static layout and rule tables that scenes and widgets read directly; there are no
 * methods. Many names are aliases of one array object, so writing an element through any alias
 * changes it for every user. TEAM_SIZES is read as [players - 5][round - 1]; for example, 7
 * players in round 4 send a team of 4. defaultSelection gives three good and two evil roles by
 * TILE_TYPES (5, 1 and 2 are team 1; 13 and 8 are team 2).
 */
package config;

import com.game.wifiavalon.R;

/**
 * Every layout and game table the scenes and widgets read. Positions are in the 1280x752 design
 * space: an offset is {x, y} (a widget's top-left, or the centre for centred text); a hit box is
 * {left, top, right, bottom} relative to the widget's offset (see GameRenderer.hitTest); a row
 * layout is {x0, y, dx}, item i sitting at x0 + i * dx; a third column in a two-dimensional offset
 * table is the Sprite state the widget takes.
 *
 * Screen plan shared by the game scenes: controls in a strip at the top (y 15..175), the badge
 * row below it (frames 185..715) and the scroll bar at the bottom.
 */
public final class Constants {

    // --- Texts set at run time by GameBean.setUp ---
    public static String nameText, joinText, quitText, roomText;

    /**
     * Holds a string resource id, not the title text.
     */
    public static final int NICKNAME_TITLE = R.string.alert_dialog_nickname;

    // --- Game tables (the rules of the game) ---

    /**
     * Team (1 good, 2 evil, 0 none) per role id. Ids 1-4 and 6 are loyal servants, 5 Merlin,
     * 7 Percival; 8, 9 and 12 minions, 10 Oberon, 11 Mordred, 13 the assassin, 14 Morgana
     * (PlayerBadge.iconIndex gives each id its class; id 13 starts the assassination).
     */
    public static final int[] TILE_TYPES = new int[]{0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2};

    /** GameRenderer drawable per role id: role0 (unknown) for 0, role1..role14 for 1..14. */
    public static final int[] TILE_IMAGE_IDS = new int[]{33, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
    /**
     * BADGE_ICONS is the same array as TILE_IMAGE_IDS, so both map a role id to one drawable; with
     * TILE_TYPES, role 13 gives drawable 32 on team 2.
     */
    public static final int[] BADGE_ICONS = TILE_IMAGE_IDS;

    /** Five roles for five players: Merlin, two loyal servants, the assassin and a minion. */
    public static final int[] defaultSelection = new int[]{5, 1, 2, 13, 8};

    /** Team size per player count (rows 5..10) and round (columns 1..5). */
    public static final int[][] TEAM_SIZES = new int[][]{
            {2, 3, 2, 3, 3},
            {2, 3, 4, 3, 4},
            {2, 3, 3, 4, 4},
            {3, 4, 4, 5, 5},
            {3, 4, 4, 5, 5},
            {3, 4, 4, 5, 5}};

    /** Player counts whose 4th round needs two fails. */
    public static final int[] TWO_FAIL_PLAYER_COUNTS = new int[]{7, 8, 9, 10};

    // --- Badge row and scroll bar (lobbies and games) ---

    public static final int[] BADGE_LAYOUT = new int[]{20, 200, 270};
    /**
     * Same array as BADGE_LAYOUT: item i sits at x 20 + 270i and y 200, so for example the fifth
     * item (i = 4) is at x 1100.
     */
    public static final int[] ITEM_LAYOUT = BADGE_LAYOUT;
    public static final int[] CARD_LAYOUT = BADGE_LAYOUT;
    public static final int[] BUTTON_DISABLE_FRAME = BADGE_LAYOUT;
    /** The badge's outer frame. */
    public static final int[] BADGE_IMAGES = new int[]{-15, -15, 245, 515};
    /**
     * The frame reaches 15 units past each side of the 230x500 card. Frames 260 wide at a 270
     * pitch leave 10 units between badges, so four fit whole, and the fifth spans 1085..1345, past
     * the 1280 edge.
     */
    public static final int[] BUTTON_HINT_CARD = BADGE_IMAGES;

    /** {x, y, width, height} of the track. */
    public static final int[] TRACK_BOUNDS = new int[]{20, 722, 1240, 24};
    /**
     * The track spans x 20..1260 and y 722..746, leaving 6 units above the 752 screen bottom.
     */
    public static final int[] SLIDER_RECT = TRACK_BOUNDS;
    public static final int[] SCROLL_BAR_LAYOUT = TRACK_BOUNDS;
    public static final int[] BUTTON_SCROLL_RANGE = TRACK_BOUNDS;
    /**
     * Measured from the track's top-left, the hit box covers x 15..1265 and y 716..752. That is 5
     * units wider than the track at each end and reaches down to the screen edge.
     */
    public static final int[] TRACK_HIT = new int[]{-5, -6, 1245, 30};
    public static final int[] SLIDER_HIT_RECT = TRACK_HIT;
    public static final int[] SCROLL_BAR_IMAGES = TRACK_HIT;
    public static final int[] BUTTON_SCROLL_TRACK = TRACK_HIT;

    /** Status banner: top-left of a full-width bar. */
    public static final int[] BOARD_OFFSET = new int[]{0, 316};
    /**
     * The banner starts at x 0 and y 316, inside the badge row's 185..715 band.
     */
    public static final int[] STATUS_RECT = BOARD_OFFSET;
    public static final int[] STATUS_BAR_LAYOUT = BOARD_OFFSET;
    public static final int[] BUTTON_RECTANGLE_BORDER = BOARD_OFFSET;

    // --- PlayerBadge parts, relative to the badge (inner card 230x500) ---

    public static final int[] BADGE_ICON_POS_STATE_ONE = new int[]{15, 12};
    /**
     * All three icon states draw at the same point, (15, 12) inside the card.
     */
    public static final int[] BADGE_ICON_POS_STATE_TWO = BADGE_ICON_POS_STATE_ONE;
    public static final int[] BADGE_ICON_POS_STATE_THREE = BADGE_ICON_POS_STATE_ONE;
    /**
     * x 115 is the centre of the 230-wide card, which suits centred text.
     */
    public static final int[] BADGE_LABEL_POS = new int[]{115, 100};
    public static final int[] BADGE_ICON_POS = new int[]{25, 130};
    public static final int[] BADGE_OVERLAY_POS = new int[]{75, 230};
    /**
     * EXTRA, FLAG and TIER sit in one row at y 425, 70 units apart.
     */
    public static final int[] BADGE_EXTRA_POS = new int[]{15, 425};
    public static final int[] BADGE_FLAG_POS = new int[]{85, 425};
    public static final int[] BADGE_TIER_POS = new int[]{155, 425};

    // --- Top strip: eye toggle and menu (client and host games) ---

    public static final int[] BACK_OFFSET = new int[]{20, 40};
    /**
     * The eye toggle spans x 20..120 and the menu button 135..235, both 100 high from y 40. Both
     * end at y 140, inside the top strip.
     */
    public static final int[] BUTTON_HIDE_BOARD = BACK_OFFSET;
    public static final int[] BACK_HIT = new int[]{0, 0, 100, 100};
    public static final int[] BUTTON_HIDE_BOARD_HI = BACK_HIT;
    public static final int[] NEXT_OFFSET = new int[]{135, 40};
    public static final int[] BUTTON_ADJUST = NEXT_OFFSET;
    public static final int[] NEXT_HIT = new int[]{0, 0, 100, 100};
    public static final int[] BUTTON_ADJUST_HI = NEXT_HIT;

    // --- Top strip, middle: round flag, votes, quests and their counts ---

    /** Round flag and round number while playing. */
    public static final int[] PAUSE_OFFSET = new int[]{520, 40};
    /**
     * The round number is centred at (690, 90), to the right of the flag at x 520.
     */
    public static final int[] BUTTON_FLAG_GREY = PAUSE_OFFSET;
    public static final int[] HINT_OFFSET = new int[]{690, 90};
    public static final int[] BUTTON_BODY_BORDER = HINT_OFFSET;
    /** Round flag and round number on the final results. */
    public static final int[] WIN_PAUSE_OFFSET = new int[]{940, 40};
    /**
     * On the final results, the flag and number move right to x 940 and 1090.
     */
    public static final int[] BUTTON_FLAG_COLOR = WIN_PAUSE_OFFSET;
    public static final int[] WIN_HINT_OFFSET = new int[]{1090, 90};
    public static final int[] BUTTON_BODY_COLOR = WIN_HINT_OFFSET;

    /** Approve and reject buttons. */
    public static final int[] RETRY_OFFSET = new int[]{400, 40};
    /**
     * With CONFIRM_HIT's 160x110 box, approve spans x 400..560 and reject 680..840, both at y
     * 40..150.
     */
    public static final int[] BUTTON_UP_ORANGE = RETRY_OFFSET;
    public static final int[] MENU_OFFSET = new int[]{680, 40};
    public static final int[] BUTTON_DOWN_ORANGE = MENU_OFFSET;
    public static final int[] CONFIRM_HIT = new int[]{0, 0, 160, 110};
    public static final int[] BUTTON_ADJUST_RANGE = CONFIRM_HIT;

    /** Quest card buttons. */
    public static final int[][] STAR_OFFSETS = new int[][]{{400, 40}, {680, 40}};
    /**
     * The quest card buttons reuse the two approve and reject positions and the same 160x110 size.
     */
    public static final int[][] BUTTON_RHOMB_COLOR = STAR_OFFSETS;
    public static final int[] STAR_HIT = new int[]{0, 0, 160, 110};
    public static final int[] BUTTON_WIND_BORDER = STAR_HIT;

    /** Vote totals: approve and reject icons (Sprite states 7 and 8). */
    public static final int[][] BADGE_OFFSETS = new int[][]{{400, 65, 7}, {740, 65, 8}};
    /**
     * The third column is the Sprite state: 7 for approve and 8 for reject.
     */
    public static final int[][] BUTTON_ICON_ORANGE = BADGE_OFFSETS;
    /** Quest totals: success and fail icons. */
    public static final int[][] ITEM_OFFSETS = new int[][]{{300, 40}, {640, 40}};
    /** Final score: good (blue) and evil (red) icons. */
    public static final int[][] SLOT_OFFSETS = new int[][]{{380, 55}, {720, 55}};
    public static final int[][] COVER_SMALL = SLOT_OFFSETS;
    /** Centre of the count beside each of the icon pairs above. */
    public static final int[][] NUMBER_OFFSETS = new int[][]{{530, 95}, {870, 95}};
    /**
     * Each count sits 130 to the right of its vote icon; for example, 400 + 130 = 530 and 740 +
     * 130 = 870.
     */
    public static final int[][] BUTTON_CALC_ORANGE = NUMBER_OFFSETS;

    /** The assassin's page. */
    public static final int[] TITLE_OFFSET = new int[]{490, 33};

    // --- Host game: message panel, its toggle and the three buttons on the right ---

    public static final int[] BUTTON_CENTER = new int[]{250, 15};

    /**
     * From (820, 45), the toggle's 70x100 box spans x 820..890, just left of the first right-hand
     * slot at 900.
     */
    public static final int[] BUTTON_DOUBLE_UP_HI = new int[]{0, 0, 70, 100};
    public static final int[] BUTTON_DASH_ROUND = new int[]{820, 45};
    public static final int[] BUTTON_DASH = BUTTON_DASH_ROUND;
    public static final int[] BUTTON_DOUBLE_UP = BUTTON_DASH_ROUND;
    public static final int[] BUTTON_INFO_TWO = BUTTON_DASH_ROUND;
    public static final int[] BUTTON_DOWN_RED = BUTTON_DASH_ROUND;
    public static final int[] BUTTON_EXCLAMATION_INFO = BUTTON_DASH_ROUND;

    /** Right-hand slots 1..3: every button there is 120x110. */
    public static final int[] BUTTON_HAND = new int[]{900, 40};
    /**
     * The three slots start at x 900, 1025 and 1150, 125 apart. With 120-wide boxes that leaves 5
     * units between buttons, and the last ends at 1270.
     */
    public static final int[] BUTTON_CHECK_NINE = BUTTON_HAND;
    public static final int[] BUTTON_GIFT = new int[]{1025, 40};
    public static final int[] BUTTON_SWITCH = BUTTON_GIFT;
    public static final int[] BUTTON_PLUS = BUTTON_GIFT;
    public static final int[] BUTTON_CHECK_TWO = BUTTON_GIFT;
    public static final int[] BUTTON_SMALL_CHECK_RED = BUTTON_GIFT;
    public static final int[] BUTTON_NOTE_SMALL = new int[]{1150, 40};
    public static final int[] BUTTON_REVEAL = BUTTON_NOTE_SMALL;
    public static final int[] BUTTON_CHECK_ZERO = BUTTON_NOTE_SMALL;
    public static final int[] BUTTON_TALK_SMALL = BUTTON_NOTE_SMALL;
    public static final int[] BUTTON_SMALL_SAVE = BUTTON_NOTE_SMALL;
    public static final int[] BUTTON_ACCEPT = BUTTON_NOTE_SMALL;
    public static final int[] BUTTON_SMILE_LAUGH = BUTTON_NOTE_SMALL;
    public static final int[] BUTTON_FINISH = BUTTON_NOTE_SMALL;
    public static final int[] BUTTON_ROUND_PURE = BUTTON_NOTE_SMALL;
    public static final int[] BUTTON_SMALL_CHECK_BLUE = BUTTON_NOTE_SMALL;

    /**
     * One 120x110 box serves every right-hand button; the names below all share it.
     */
    public static final int[] BUTTON_EXCLAMATION_HI = new int[]{0, 0, 120, 110};
    public static final int[] BUTTON_RIGHT_ORANGE = BUTTON_EXCLAMATION_HI;
    public static final int[] BUTTON_SWITCH_HI = BUTTON_EXCLAMATION_HI;
    public static final int[] BUTTON_HAND_HI = BUTTON_EXCLAMATION_HI;
    public static final int[] BUTTON_GIFT_HI = BUTTON_EXCLAMATION_HI;
    public static final int[] BUTTON_CHECK_ONE = BUTTON_EXCLAMATION_HI;
    public static final int[] BUTTON_SMALL_CHECK_RED_HI = BUTTON_EXCLAMATION_HI;
    public static final int[] BUTTON_SMALL_CHECK_BLUE_HI = BUTTON_EXCLAMATION_HI;

    // --- ResultPanel parts, relative to the panel (icon 81, 560x160) ---

    // state 2: pick the team
    public static final int[] HEADER_ICON_POS = new int[]{20, 30};
    /**
     * State 2's text is centred at (175, 80), to the right of its icon at (20, 30).
     */
    public static final int[] HEADER_TEXT_POS = new int[]{175, 80};
    public static final int[] HEADER_LEFT_ICON_POS = new int[]{240, 50};
    public static final int[] HEADER_RIGHT_ICON_POS = new int[]{310, 50};
    public static final int[] HINT_ICON_POS = new int[]{390, 20};
    // state 3: quest result
    public static final int[] RANK_FIRST_BAR = new int[]{20, 20, 80, 55};
    /**
     * The two bars sit 70 apart, and so do the texts at y 48 and 118. Each text sits at its bar's
     * vertical middle: 20 + 55 / 2 and 90 + 55 / 2, rounded.
     */
    public static final int[] RANK_SECOND_BAR = new int[]{20, 90, 80, 55};
    public static final int[][] RANK_TEXT_POS = new int[][]{{150, 48}, {150, 118}};
    public static final int[] RANK_FRAME_POS = new int[]{230, 30};
    /**
     * The icon drawn here is picked from RANK_ICONS by the quest result 0, 1 or 2.
     */
    public static final int[] RANK_ICON_POS = new int[]{380, 25};
    /** Quest result icon: 0 unknown (game_question), 1 success (tick), 2 fail (game_remove). */
    public static final int[] RANK_ICONS = new int[]{78, 83, 80};
    // state 4: vote
    public static final int[] STATE_FOUR_ICON_POS = new int[]{130, 25};
    // state 5: vote totals
    public static final int[] LABEL_ICON_POS = new int[]{15, 30};
    /**
     * State 5 reads left to right: icon at 15, first icon at 165 with its text at 305, then second
     * icon at 365 with its text at 505. All of it lies inside the 560-wide panel.
     */
    public static final int[] LABEL_LEFT_ICON_POS = new int[]{165, 40};
    public static final int[] LABEL_TEXT_POS = new int[]{305, 80};
    public static final int[] LABEL_RIGHT_ICON_POS = new int[]{365, 40};
    public static final int[] VALUE_TEXT_POS = new int[]{505, 80};
    // state 6: score (red and blue wins)
    public static final int[] DETAIL_ICON_POS = LABEL_ICON_POS;
    /**
     * State 6 reuses state 5's arrays themselves, so any change to those positions moves both
     * states.
     */
    public static final int[] DETAIL_LEFT_ICON_POS = LABEL_LEFT_ICON_POS;
    public static final int[] DETAIL_TEXT_POS = LABEL_TEXT_POS;
    public static final int[] DETAIL_RIGHT_ICON_POS = LABEL_RIGHT_ICON_POS;
    public static final int[] EXTRA_TEXT_POS = VALUE_TEXT_POS;
    // state 7: the assassin's turn
    public static final int[] STATE_SEVEN_ICON_POS = new int[]{130, 20};
    // state 8: round start
    public static final int[] FOOTER_ICON_POS = new int[]{20, 30};
    /**
     * State 8 has the same icon and text values as state 2, but in separate arrays, so each can
     * change alone.
     */
    public static final int[] FOOTER_TEXT_POS = new int[]{175, 80};
    public static final int[] FOOTER_BADGE_POS = new int[]{250, 25};

    // --- Lobbies: team counters, rules panel and buttons ---

    /** Good (blue) and evil (red) counter icons, Sprite states 3 and 4. */
    public static final int[][] SIDE_SLOT_LAYOUTS = new int[][]{{15, 40, 3}, {225, 40, 4}};
    /**
     * The third column is the Sprite state: 3 for the good counter and 4 for the evil one.
     */
    public static final int[][] SPRITE_RECTS = SIDE_SLOT_LAYOUTS;
    /**
     * Each count is 165 to the right of and 55 below its icon; for example, 15 + 165 = 180 and 40
     * + 55 = 95.
     */
    public static final int[][] SIDE_LABEL_LAYOUTS = new int[][]{{180, 95}, {390, 95}};
    public static final int[][] LABEL_RECTS = SIDE_LABEL_LAYOUTS;

    public static final int[] PANEL_LAYOUT = new int[]{455, 15};
    /**
     * With its 70x100 box, the lobby toggle spans x 935..1005. Confirm follows at 1020..1140 and
     * cancel at 1150..1270, all 120x110.
     */
    public static final int[] TOGGLE_BUTTON_LAYOUT = new int[]{935, 45};
    public static final int[] TOGGLE_BUTTON_IMAGES = new int[]{0, 0, 70, 100};
    public static final int[] CONFIRM_BUTTON_LAYOUT = new int[]{1020, 40};
    public static final int[] CONFIRM_BUTTON_IMAGES = new int[]{0, 0, 120, 110};
    public static final int[] CANCEL_BUTTON_LAYOUT = new int[]{1150, 40};
    public static final int[] CANCEL_BUTTON_IMAGES = new int[]{0, 0, 120, 110};

    // --- Role board (full screen over the host lobby) ---

    /** Two rows of seven 180x280 tiles, in role id order 1..14. */
    public static final int[][] TILE_LAYOUTS = new int[][]{
            {3, 20}, {185, 20}, {367, 20}, {549, 20}, {731, 20}, {913, 20}, {1095, 20},
            {3, 310}, {185, 310}, {367, 310}, {549, 310}, {731, 310}, {913, 310}, {1095, 310}};
    /**
     * Tiles are 180x280 at an x pitch of 182, leaving 2 units between tiles; the seventh ends at
     * 1275. Rows at y 20 and 310 are 10 apart, and TILE_LAYOUTS entry i holds role i + 1.
     */
    public static final int[] TILE_IMAGES = new int[]{0, 0, 180, 280};
    /**
     * Tile text is centred at x 90, the middle of the 180-wide tile.
     */
    public static final int[] TILE_TEXT_OFFSET = new int[]{90, 80};
    /**
     * Inside the tile, the pick button spans x 30..150 and y 165..275, so it stays within the
     * 180x280 frame.
     */
    public static final int[] PICK_BUTTON_OFFSET = new int[]{30, 165};
    public static final int[] PICK_BUTTON_IMAGES = new int[]{0, 0, 120, 110};
    /**
     * These are the lobby's counters with the same Sprite states, moved down to y 615, with labels
     * 55 below at y 670.
     */
    public static final int[][] BOARD_SLOT_LAYOUTS = new int[][]{{15, 615, 3}, {225, 615, 4}};
    public static final int[][] BOARD_LABEL_LAYOUTS = new int[][]{{180, 670}, {390, 670}};
    /**
     * The close button spans x 1150..1270 and y 615..725.
     */
    public static final int[] CLOSE_BUTTON_LAYOUT = new int[]{1150, 615};
    public static final int[] CLOSE_BUTTON_IMAGES = new int[]{0, 0, 120, 110};

    // --- Menu ---

    public static final int[] OVERLAY_OFFSET = new int[]{240, 40};
    /**
     * PLAY and HELP are both 300 wide from x 490, so both are centred on the screen's midline at x
     * 640.
     */
    public static final int[] PLAY_OFFSET = new int[]{490, 300};
    public static final int[] PLAY_HIT = new int[]{0, 0, 300, 120};
    public static final int[] HELP_OFFSET = new int[]{490, 450};
    public static final int[] HELP_HIT = new int[]{0, 0, 300, 100};
    /**
     * RANK and EXIT sit side by side at y 580, spanning x 1000..1100 and 1130..1230.
     */
    public static final int[] RANK_OFFSET = new int[]{1000, 580};
    public static final int[] RANK_HIT = new int[]{0, 0, 100, 100};
    public static final int[] EXIT_OFFSET = new int[]{1130, 580};
    public static final int[] EXIT_HIT = new int[]{0, 0, 100, 100};
    /** Right end and top of the version text. */
    public static final int[] VERSION_OFFSET = new int[]{1265, 700};

    /** Cross-promotion strip: the frame (icon 84) and its hit box. */
    public static final int[] SOUND_OFFSET = new int[]{20, 600};
    /**
     * The hit box covers the whole 130x130 frame from (20, 600). The strip's window is 110 wide
     * and its icons are 110 apart, so at rest exactly one icon fills the window.
     */
    public static final int[] SOUND_HIT = new int[]{0, 0, 130, 130};
    /** {dx, dy, width, height} of the window the strip shows through. */
    public static final int[] SPEAKER_RECT = new int[]{10, 10, 110, 110};
    /** {x0, y0, step, pause}: first icon, distance between icons, frames held at each end. */
    public static final int[] SPEAKER_FRAMES = new int[]{10, 10, 110, 60};
    /** The 13 strip icons, cm_talkie..cm_screen. */
    public static final int[] DIGIT_INDICES = new int[]{85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97};

    // --- Rules (RuleScene) ---

    public static final int[] RULE_BOOK_OFFSET = new int[]{60, 226};
    /** The pages, GameRenderer ids: the round panel (rule) and good/evil per player count. */
    public static final int[] RULE_PAGES = new int[]{81, 72};
    /**
     * RuleScene keeps page within RULE_PAGES, so two entries allow only pages 0 and 1.
     */
    public static final int[] RULE_PAGE_OFFSET = new int[]{520, 296};
    public static final int[] RULE_UP_OFFSET = new int[]{1120, 200};
    public static final int[] RULE_DOWN_OFFSET = new int[]{1120, 452};
    /**
     * Both arrows share this 70x100 box: they span x 1120..1190, with up at y 200..300 and down at
     * 452..552.
     */
    public static final int[] RULE_ARROW_HIT = new int[]{0, 0, 70, 100};
    public static final int[] RULE_CLOSE_OFFSET = new int[]{1140, 20};
    /**
     * The close button spans x 1140..1260 and y 20..130.
     */
    public static final int[] RULE_CLOSE_HIT = new int[]{0, 0, 120, 110};

    // --- Play hub (RoomScene) ---

    public static final int[] HUB_NAME_OFFSET = new int[]{30, 30};
    /**
     * Name, Wi-Fi, create and search all share this 260x100 box. For example, create spans x
     * 30..290 and search 320..580, both at y 170..270.
     */
    public static final int[] HUB_WIDE_HIT = new int[]{0, 0, 260, 100};
    /** Centre of the player's name. */
    public static final int[] HUB_NAME_TEXT = new int[]{455, 80};
    /** {x, y, width, height} of the colour swatch. */
    public static final int[] HUB_COLOR_RECT = new int[]{620, 30, 100, 100};
    /**
     * Wi-Fi spans x 750..1010, help, 100 wide, spans 1030..1130, and back, 120x110, spans
     * 1150..1270.
     */
    public static final int[] HUB_WIFI_OFFSET = new int[]{750, 30};
    public static final int[] HUB_HELP_OFFSET = new int[]{1030, 30};
    public static final int[] HUB_HELP_HIT = new int[]{0, 0, 100, 100};
    public static final int[] HUB_BACK_OFFSET = new int[]{1150, 25};
    public static final int[] HUB_BACK_HIT = new int[]{0, 0, 120, 110};
    public static final int[] HUB_CREATE_OFFSET = new int[]{30, 170};
    public static final int[] HUB_SEARCH_OFFSET = new int[]{320, 170};
    /** Room list: {x, y, width, height} of the visible rows, and the row pitch. */
    public static final int[] HUB_LIST_RECT = new int[]{30, 300, 1220, 400};
    /**
     * The list's 400-unit height at 80 units per row shows five rows; the list spans x 30..1250
     * and y 300..700.
     */
    public static final int HUB_ROW_HEIGHT = 80;
}
