package app.ui.assets;

import b4.GameAssets;

import w1.Atlas;

/**
 * Holds every atlas region the UI draws, as static fields that stay null until loadImageResources
 * runs. Screens read these fields directly, so loading must finish before any of them is built.
 */
public class ImageResources {
	/**
	 * Fields are not final. A second load overwrites every assigned field with regions from the
	 * atlas fetched at that time.
	 */
	public static Atlas.Region dialogClose;
	public static Atlas.Region imagePicker;
	public static Atlas.Region topBarBackground;
	public static Atlas.Region spareSlotD;
	public static Atlas.Region license;
	public static Atlas.Region privacy;
	public static Atlas.Region soundOn;
	public static Atlas.Region soundOff;
	public static Atlas.Region spareSlotI;
	public static Atlas.Region settings;
	public static Atlas.Region pvc;
	public static Atlas.Region pvp;
	public static Atlas.Region playOnline;
	public static Atlas.Region transparent;
	public static Atlas.Region arrowCurrentPlayer;
	public static Atlas.Region close;
	public static Atlas.Region nextArrow;
	/**
	 * Field names in this block and the next do not follow one language. The string key in
	 * loadImageResources decides which region a field holds, not the field name.
	 */
	public static Atlas.Region etkinHucre;
	public static Atlas.Region dragArrow;
	public static Atlas.Region sariTas;
	public static Atlas.Region pembeTasAcik;
	public static Atlas.Region maviTas;
	public static Atlas.Region yesilTasAcik;
	public static Atlas.Region morTas;
	public static Atlas.Region kirmiziTasAcik;
	public static Atlas.Region kirmiziTas;
	public static Atlas.Region purpleGemLight;
	public static Atlas.Region greenGem;
	public static Atlas.Region blueGemLight;
	public static Atlas.Region pinkGem;
	public static Atlas.Region yellowGemLight;
	public static Atlas.Region lightBeam;
	public static Atlas.Region circleGlow;
	public static Atlas.Region textField;
	public static Atlas.Region guestAvatar;
	public static Atlas.Region facebookIcon;
	public static Atlas.Region appleIcon;
	public static Atlas.Region players;
	public static Atlas.Region world;
	public static Atlas.Region progress;
	public static Atlas.Region bubbleArrow;
	public static Atlas.Region bubbleArrowRight;
	public static Atlas.Region star;
	public static Atlas.Region sparkle;
	public static Atlas.Region woodClose;
	public static Atlas.Region search;
	public static Atlas.Region profile;
	public static Atlas.Region loginButton;
	public static Atlas.Region userComplain;
	public static Atlas.Region checkButton;
	public static Atlas.Region chatButton;
	public static Atlas.Region wait;
	public static Atlas.Region friends;
	public static Atlas.Region playButton;
	public static Atlas.Region playDisabled;
	public static Atlas.Region circle;
	public static Atlas.Region grayButton;
	public static Atlas.Region delete;
	public static Atlas.Region ticket;
	public static Atlas.Region rewardVideo;
	public static Atlas.Region play;
	public static Atlas.Region ranking;
	public static Atlas.Region gold;
	public static Atlas.Region silver;
	public static Atlas.Region bronze;
	public static Atlas.Region score1;
	public static Atlas.Region score2;
	public static Atlas.Region score3;
	public static Atlas.Region starShining;
	public static Atlas.Region dots;
	public static Atlas.Region otherUsers;
	public static Atlas.Region searchPlayer;
	public static Atlas.Region userSearch;
	public static Atlas.Region searching;
	public static Atlas.Region searchingPlayerLeft;
	public static Atlas.Region searchingPlayerRight;
	public static Atlas.Region menuMessage;
	public static Atlas.Region emojiGulen;
	public static Atlas.Region emojiAglayan;
	public static Atlas.Region emojiShocked;
	public static Atlas.Region emojiSleeping;
	public static Atlas.Region emojiHeartEyes;
	public static Atlas.Region emojiLaughCry;
	public static Atlas.Region emojiAngry;
	public static Atlas.Region emojiFurious;
	public static Atlas.Region emojiWink;
	public static Atlas.Region emojiClap;
	public static Atlas.Region gameChatBubble;
	public static Atlas.Region notifications;
	public static Atlas.Region report;
	public static Atlas.Region checkBoxUnchecked;
	public static Atlas.Region checkBoxChecked;
	public static Atlas.Region challengeButton;
	public static Atlas.Region arrow;
	public static Atlas.Region checkIgnore;
	public static Atlas.Region balls;
	public static Atlas.Region gameChatButton;
	public static Atlas.Region trainingMenu;
	public static Atlas.Region touch;
	public static Atlas.Region playing;
	public static Atlas.Region watching;
	public static Atlas.Region home;
	public static Atlas.Region connectionLost;
	public static Atlas.Region gameSearching;
	public static Atlas.Region announcement;
	public static Atlas.Region info;
	public static Atlas.Region twoX;
	public static Atlas.Region twoXEnabled;
	public static Atlas.Region leaderboardInfo;
	public static Atlas.Region leaderboardRewarded;
	public static Atlas.Region arrowInfo;
	public static Atlas.Region reward;
	public static Atlas.Region inviteResponse;
	public static Atlas.Region inviteGame;

	/**
	 * Fetches the atlas stored under GameAssets.ATLAS_PATH and binds each field to one named
	 * region. The atlas has to be available from game under that path when this runs. Each
	 * assignment is independent, so their order carries no meaning.
	 */
	public static void loadImageResources(GameAssets game) {
		// Every lookup below goes through this one Atlas instance.
		var imageResources=game.get(GameAssets.ATLAS_PATH,Atlas.class);
		// Each key must match a region name in the atlas exactly, including case and separators,
		// and the field name need not resemble it. Renaming a region in the atlas means changing
		// the key here too.
		dialogClose = imageResources.getRegion("dialog_kapat");
		imagePicker = imageResources.getRegion("resim_secim");
		topBarBackground = imageResources.getRegion("top_bar_background");
		license = imageResources.getRegion("lisans");
		privacy = imageResources.getRegion("privacy");
		soundOn = imageResources.getRegion("ses_acik");
		soundOff = imageResources.getRegion("ses_kapali");
		settings = imageResources.getRegion("settings");
		pvc = imageResources.getRegion("pvc");
		pvp = imageResources.getRegion("pvp");
		playOnline = imageResources.getRegion("play_online");
		transparent = imageResources.getRegion("transparent");
		arrowCurrentPlayer = imageResources.getRegion("arrow_curret_player");
		close = imageResources.getRegion("close");
		nextArrow = imageResources.getRegion("next_arrow");
		etkinHucre = imageResources.getRegion("etkin_hucre");
		dragArrow = imageResources.getRegion("drag_arrow");
		// Plain and "_acik" keys are separate regions. For example, sariTas reads sari_tas while
		// yellowGemLight reads sari_tas_acik, so both variants of a colour must exist in the
		// atlas.
		sariTas = imageResources.getRegion("sari_tas");
		pembeTasAcik = imageResources.getRegion("pembe_tas_acik");
		maviTas = imageResources.getRegion("mavi_tas");
		yesilTasAcik = imageResources.getRegion("yesil_tas_acik");
		morTas = imageResources.getRegion("mor_tas");
		kirmiziTasAcik = imageResources.getRegion("kirmizi_tas_acik");
		kirmiziTas = imageResources.getRegion("kirmizi_tas");
		// From here the same family is bound under English field names. For example,
		// purpleGemLight reads mor_tas_acik, the counterpart of morTas above.
		purpleGemLight = imageResources.getRegion("mor_tas_acik");
		greenGem = imageResources.getRegion("yesil_tas");
		blueGemLight = imageResources.getRegion("mavi_tas_acik");
		pinkGem = imageResources.getRegion("pembe_tas");
		yellowGemLight = imageResources.getRegion("sari_tas_acik");
		lightBeam = imageResources.getRegion("isik_demeti");
		circleGlow = imageResources.getRegion("circle_glow");
		textField = imageResources.getRegion("text_field");
		guestAvatar = imageResources.getRegion("guest");
		facebookIcon = imageResources.getRegion("facebook");
		appleIcon = imageResources.getRegion("apple");
		players = imageResources.getRegion("players");
		world = imageResources.getRegion("world");
		progress = imageResources.getRegion("progres");
		bubbleArrow = imageResources.getRegion("bubble_arrow");
		bubbleArrowRight = imageResources.getRegion("bubble_arrow_right");
		star = imageResources.getRegion("star");
		sparkle = imageResources.getRegion("sparkle");
		woodClose = imageResources.getRegion("wood_close");
		search = imageResources.getRegion("search");
		// The key carries a trailing digit: profile reads profile0, not profile.
		profile = imageResources.getRegion("profile0");
		loginButton = imageResources.getRegion("giris_yap");
		userComplain = imageResources.getRegion("user_complain");
		checkButton = imageResources.getRegion("check_btn");
		chatButton = imageResources.getRegion("btn_chat");
		wait = imageResources.getRegion("wait");
		friends = imageResources.getRegion("friends");
		playButton = imageResources.getRegion("play_btn");
		playDisabled = imageResources.getRegion("play_disable");
		circle = imageResources.getRegion("circle");
		grayButton = imageResources.getRegion("gray_btn");
		delete = imageResources.getRegion("delete");
		ticket = imageResources.getRegion("ticket");
		rewardVideo = imageResources.getRegion("reward_video");
		play = imageResources.getRegion("play");
		ranking = imageResources.getRegion("siralama");
		gold = imageResources.getRegion("altin");
		silver = imageResources.getRegion("gumus");
		bronze = imageResources.getRegion("bronz");
		// score1 to score3 read three separate regions, and nothing here maps a number to them.
		score1 = imageResources.getRegion("score1");
		score2 = imageResources.getRegion("score2");
		score3 = imageResources.getRegion("score3");
		starShining = imageResources.getRegion("star_shining");
		dots = imageResources.getRegion("dots");
		otherUsers = imageResources.getRegion("other_users");
		searchPlayer = imageResources.getRegion("search_player");
		userSearch = imageResources.getRegion("user_search");
		searching = imageResources.getRegion("searching");
		searchingPlayerLeft = imageResources.getRegion("searching_player_left");
		searchingPlayerRight = imageResources.getRegion("searching_player_right");
		menuMessage = imageResources.getRegion("menu_message");
		// The ten emoji regions are bound one by one. Adding an emoji needs a new field, a new key
		// here and a matching atlas region.
		emojiGulen = imageResources.getRegion("emoji_gulen");
		emojiAglayan = imageResources.getRegion("emoji_aglayan");
		emojiShocked = imageResources.getRegion("emoji_sasirmis");
		emojiSleeping = imageResources.getRegion("emoji_uyuyan");
		emojiHeartEyes = imageResources.getRegion("emoji_gozler_kalp");
		emojiLaughCry = imageResources.getRegion("emoji_gulmekten_aglayan");
		emojiAngry = imageResources.getRegion("emoji_kizgin");
		emojiFurious = imageResources.getRegion("emoji_ofkeli");
		emojiWink = imageResources.getRegion("emoji_goz_kirpma");
		emojiClap = imageResources.getRegion("emoji_alkis");
		gameChatBubble = imageResources.getRegion("game_chat_bubble");
		notifications = imageResources.getRegion("notifications");
		report = imageResources.getRegion("report");
		checkBoxUnchecked = imageResources.getRegion("check_box_unchecked");
		checkBoxChecked = imageResources.getRegion("check_box_checked");
		challengeButton = imageResources.getRegion("btn_challange");
		arrow = imageResources.getRegion("arrow");
		checkIgnore = imageResources.getRegion("check_ignore");
		balls = imageResources.getRegion("balls");
		gameChatButton = imageResources.getRegion("btn_game_chat");
		trainingMenu = imageResources.getRegion("menu_egitim");
		touch = imageResources.getRegion("touch");
		playing = imageResources.getRegion("playing");
		watching = imageResources.getRegion("watching");
		home = imageResources.getRegion("home");
		connectionLost = imageResources.getRegion("connection_lost");
		gameSearching = imageResources.getRegion("game_searching");
		announcement = imageResources.getRegion("duyuru");
		info = imageResources.getRegion("info");
		// Region names may start with a digit, so "2x" and "2x_enable" are looked up as written.
		twoX = imageResources.getRegion("2x");
		twoXEnabled = imageResources.getRegion("2x_enable");
		leaderboardInfo = imageResources.getRegion("leaderboard_info");
		leaderboardRewarded = imageResources.getRegion("leaderboard_rewarded");
		arrowInfo = imageResources.getRegion("arrow_info");
		reward = imageResources.getRegion("odul");
		inviteResponse = imageResources.getRegion("istek_cevap");
		inviteGame = imageResources.getRegion("invite_game");
	}
}
