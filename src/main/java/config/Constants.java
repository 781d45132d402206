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

    public static final int NICKNAME_TITLE = R.string.alert_dialog_nickname;

    // --- Game tables (the rules of the game) ---

    /**
     * Team (1 good, 2 evil, 0 none) per role id. Ids 1-4 and 6 are loyal servants, 5 Merlin,
     * 7 Percival; 8, 9 and 12 minions, 10 Oberon, 11 Mordred, 13 the assassin, 14 Morgana
     * (PlayerBadge.ROLE_CLASSES gives each id its class; id 13 starts the assassination).
     */
    public static final int[] TILE_TYPES = new int[]{0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2};

    /** GameRenderer drawable per role id: role0 (unknown) for 0, role1..role14 for 1..14. */
    public static final int[] TILE_IMAGE_IDS = new int[]{33, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};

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
    /** The badge's outer frame. */
    public static final int[] BADGE_IMAGES = new int[]{-15, -15, 245, 515};

    /** {x, y, width, height} of the track. */
    public static final int[] TRACK_BOUNDS = new int[]{20, 722, 1240, 24};
    public static final int[] TRACK_HIT = new int[]{-5, -6, 1245, 30};

    /** Status banner: top-left of a full-width bar. */
    public static final int[] BOARD_OFFSET = new int[]{0, 316};

    // --- PlayerBadge parts, relative to the badge (inner card 230x500) ---

    public static final int[] BADGE_ICON_POS_STATE_ONE = new int[]{15, 12};
    public static final int[] BADGE_ICON_POS_STATE_TWO = BADGE_ICON_POS_STATE_ONE;
    public static final int[] BADGE_ICON_POS_STATE_THREE = BADGE_ICON_POS_STATE_ONE;
    public static final int[] BADGE_LABEL_POS = new int[]{115, 100};
    public static final int[] BADGE_ICON_POS = new int[]{25, 130};
    public static final int[] BADGE_OVERLAY_POS = new int[]{75, 230};
    public static final int[] BADGE_EXTRA_POS = new int[]{15, 425};
    public static final int[] BADGE_FLAG_POS = new int[]{85, 425};
    public static final int[] BADGE_TIER_POS = new int[]{155, 425};

    // --- Top strip: role toggle and info menu (client and host games) ---

    public static final int[] ROLE_TOGGLE_OFFSET = new int[]{20, 40};
    public static final int[] ROLE_TOGGLE_HIT = new int[]{0, 0, 100, 100};
    public static final int[] INFO_OFFSET = new int[]{135, 40};
    public static final int[] INFO_HIT = new int[]{0, 0, 100, 100};

    // --- Top strip, middle: round flag, votes, quests and their counts ---

    /** Round flag and round number while playing. */
    public static final int[] ROUND_FLAG_OFFSET = new int[]{520, 40};
    public static final int[] ROUND_NUMBER_OFFSET = new int[]{690, 90};
    /** Round flag and round number on the final results. */
    public static final int[] WIN_ROUND_FLAG_OFFSET = new int[]{940, 40};
    public static final int[] WIN_ROUND_NUMBER_OFFSET = new int[]{1090, 90};

    /** Approve and reject buttons. */
    public static final int[] APPROVE_OFFSET = new int[]{400, 40};
    public static final int[] REJECT_OFFSET = new int[]{680, 40};
    public static final int[] VOTE_HIT = new int[]{0, 0, 160, 110};

    /** Quest card buttons. */
    public static final int[][] CARD_OFFSETS = new int[][]{{400, 40}, {680, 40}};
    public static final int[] CARD_HIT = new int[]{0, 0, 160, 110};

    /** Vote totals: approve and reject icons (Sprite states 7 and 8). */
    public static final int[][] VOTE_ICON_OFFSETS = new int[][]{{400, 65, 7}, {740, 65, 8}};
    /** Quest totals: success and fail icons. */
    public static final int[][] QUEST_ICON_OFFSETS = new int[][]{{300, 40}, {640, 40}};
    /** Final score: good (blue) and evil (red) icons. */
    public static final int[][] SCORE_ICON_OFFSETS = new int[][]{{380, 55}, {720, 55}};
    /** Centre of the count beside each of the icon pairs above. */
    public static final int[][] COUNT_OFFSETS = new int[][]{{530, 95}, {870, 95}};

    /** The assassin's page. */
    public static final int[] TITLE_OFFSET = new int[]{490, 33};

    // --- Host game: message panel, its toggle and the three buttons on the right ---

    public static final int[] INFO_PANEL_OFFSET = new int[]{250, 15};

    public static final int[] NARROW_BUTTON_HIT = new int[]{0, 0, 70, 100};
    public static final int[] INFO_TOGGLE_OFFSET = new int[]{820, 45};

    /** Right-hand slots 1..3: every button there is 120x110. */
    public static final int[] RIGHT_SLOT_1 = new int[]{900, 40};
    public static final int[] RIGHT_SLOT_2 = new int[]{1025, 40};
    public static final int[] RIGHT_SLOT_3 = new int[]{1150, 40};

    public static final int[] WIDE_BUTTON_HIT = new int[]{0, 0, 120, 110};

    // --- ResultPanel parts, relative to the panel (icon 81, 560x160) ---

    // state 2: pick the team
    public static final int[] HEADER_ICON_POS = new int[]{20, 30};
    public static final int[] HEADER_TEXT_POS = new int[]{175, 80};
    public static final int[] HEADER_LEFT_ICON_POS = new int[]{240, 50};
    public static final int[] HEADER_RIGHT_ICON_POS = new int[]{310, 50};
    public static final int[] HINT_ICON_POS = new int[]{390, 20};
    // state 3: quest result
    public static final int[] QUEST_RESULT_FIRST_BAR = new int[]{20, 20, 80, 55};
    public static final int[] QUEST_RESULT_SECOND_BAR = new int[]{20, 90, 80, 55};
    public static final int[][] QUEST_RESULT_TEXT_POS = new int[][]{{150, 48}, {150, 118}};
    public static final int[] QUEST_RESULT_FRAME_POS = new int[]{230, 30};
    public static final int[] QUEST_RESULT_ICON_POS = new int[]{380, 25};
    /** Quest result icon: 0 unknown (game_question), 1 success (tick), 2 fail (game_remove). */
    public static final int[] QUEST_RESULT_ICONS = new int[]{78, 83, 80};
    // state 4: vote
    public static final int[] STATE_FOUR_ICON_POS = new int[]{130, 25};
    // state 5: vote totals
    public static final int[] LABEL_ICON_POS = new int[]{15, 30};
    public static final int[] LABEL_LEFT_ICON_POS = new int[]{165, 40};
    public static final int[] LABEL_TEXT_POS = new int[]{305, 80};
    public static final int[] LABEL_RIGHT_ICON_POS = new int[]{365, 40};
    public static final int[] VALUE_TEXT_POS = new int[]{505, 80};
    // state 6: score (red and blue wins)
    public static final int[] DETAIL_ICON_POS = LABEL_ICON_POS;
    public static final int[] DETAIL_LEFT_ICON_POS = LABEL_LEFT_ICON_POS;
    public static final int[] DETAIL_TEXT_POS = LABEL_TEXT_POS;
    public static final int[] DETAIL_RIGHT_ICON_POS = LABEL_RIGHT_ICON_POS;
    public static final int[] EXTRA_TEXT_POS = VALUE_TEXT_POS;
    // state 7: the assassin's turn
    public static final int[] STATE_SEVEN_ICON_POS = new int[]{130, 20};
    // state 8: round start
    public static final int[] FOOTER_ICON_POS = new int[]{20, 30};
    public static final int[] FOOTER_TEXT_POS = new int[]{175, 80};
    public static final int[] FOOTER_BADGE_POS = new int[]{250, 25};

    // --- Lobbies: team counters, rules panel and buttons ---

    /** Good (blue) and evil (red) counter icons, Sprite states 3 and 4. */
    public static final int[][] SIDE_SLOT_LAYOUTS = new int[][]{{15, 40, 3}, {225, 40, 4}};
    public static final int[][] SIDE_LABEL_LAYOUTS = new int[][]{{180, 95}, {390, 95}};

    public static final int[] PANEL_LAYOUT = new int[]{455, 15};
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
    public static final int[] TILE_IMAGES = new int[]{0, 0, 180, 280};
    public static final int[] TILE_TEXT_OFFSET = new int[]{90, 80};
    public static final int[] PICK_BUTTON_OFFSET = new int[]{30, 165};
    public static final int[] PICK_BUTTON_IMAGES = new int[]{0, 0, 120, 110};
    public static final int[][] BOARD_SLOT_LAYOUTS = new int[][]{{15, 615, 3}, {225, 615, 4}};
    public static final int[][] BOARD_LABEL_LAYOUTS = new int[][]{{180, 670}, {390, 670}};
    public static final int[] CLOSE_BUTTON_LAYOUT = new int[]{1150, 615};
    public static final int[] CLOSE_BUTTON_IMAGES = new int[]{0, 0, 120, 110};

    // --- Menu ---

    public static final int[] OVERLAY_OFFSET = new int[]{240, 40};
    public static final int[] PLAY_OFFSET = new int[]{490, 300};
    public static final int[] PLAY_HIT = new int[]{0, 0, 300, 120};
    public static final int[] HELP_OFFSET = new int[]{490, 450};
    public static final int[] HELP_HIT = new int[]{0, 0, 300, 100};
    public static final int[] FACEBOOK_OFFSET = new int[]{1000, 580};
    public static final int[] FACEBOOK_HIT = new int[]{0, 0, 100, 100};
    public static final int[] YOUTUBE_OFFSET = new int[]{1130, 580};
    public static final int[] YOUTUBE_HIT = new int[]{0, 0, 100, 100};
    /** Right end and top of the version text. */
    public static final int[] VERSION_OFFSET = new int[]{1265, 700};

    /** Cross-promotion strip: the frame (icon 84) and its hit box. */
    public static final int[] PROMO_OFFSET = new int[]{20, 600};
    public static final int[] PROMO_HIT = new int[]{0, 0, 130, 130};
    /** {dx, dy, width, height} of the window the strip shows through. */
    public static final int[] PROMO_WINDOW = new int[]{10, 10, 110, 110};
    /** {x0, y0, step, pause}: first icon, distance between icons, frames held at each end. */
    public static final int[] PROMO_FRAMES = new int[]{10, 10, 110, 60};
    /** The 13 strip icons, cm_talkie..cm_screen. */
    public static final int[] PROMO_ICONS = new int[]{85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97};

    // --- Rules (RuleScene) ---

    public static final int[] RULE_BOOK_OFFSET = new int[]{60, 226};
    /** The pages, GameRenderer ids: the round panel (rule) and good/evil per player count. */
    public static final int[] RULE_PAGES = new int[]{81, 72};
    public static final int[] RULE_PAGE_OFFSET = new int[]{520, 296};
    public static final int[] RULE_UP_OFFSET = new int[]{1120, 200};
    public static final int[] RULE_DOWN_OFFSET = new int[]{1120, 452};
    public static final int[] RULE_ARROW_HIT = new int[]{0, 0, 70, 100};
    public static final int[] RULE_CLOSE_OFFSET = new int[]{1140, 20};
    public static final int[] RULE_CLOSE_HIT = new int[]{0, 0, 120, 110};

    // --- Play hub (RoomScene) ---

    public static final int[] HUB_NAME_OFFSET = new int[]{30, 30};
    public static final int[] HUB_WIDE_HIT = new int[]{0, 0, 260, 100};
    /** Centre of the player's name. */
    public static final int[] HUB_NAME_TEXT = new int[]{455, 80};
    /** {x, y, width, height} of the colour swatch. */
    public static final int[] HUB_COLOR_RECT = new int[]{620, 30, 100, 100};
    public static final int[] HUB_WIFI_OFFSET = new int[]{750, 30};
    public static final int[] HUB_HELP_OFFSET = new int[]{1030, 30};
    public static final int[] HUB_HELP_HIT = new int[]{0, 0, 100, 100};
    public static final int[] HUB_BACK_OFFSET = new int[]{1150, 25};
    public static final int[] HUB_BACK_HIT = new int[]{0, 0, 120, 110};
    public static final int[] HUB_CREATE_OFFSET = new int[]{30, 170};
    public static final int[] HUB_SEARCH_OFFSET = new int[]{320, 170};
    /** Room list: {x, y, width, height} of the visible rows, and the row pitch. */
    public static final int[] HUB_LIST_RECT = new int[]{30, 300, 1220, 400};
    public static final int HUB_ROW_HEIGHT = 80;
}
