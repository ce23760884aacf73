package app.ui.assets;

import common.AssetCache;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Holds every atlas region the UI draws, as static fields that stay null until loadImageResources
 * runs. Screens read these fields directly, so loading must finish before any of them is built.
 */
public class ImageResources {
	/**
	 * Fields are not final. A second load overwrites every assigned field with regions from the
	 * atlas fetched at that time.
	 */
	public static TextureAtlas.AtlasRegion dialogClose;
	public static TextureAtlas.AtlasRegion imagePicker;
	public static TextureAtlas.AtlasRegion topBarBackground;
	public static TextureAtlas.AtlasRegion spareSlotD;
	public static TextureAtlas.AtlasRegion license;
	public static TextureAtlas.AtlasRegion privacy;
	public static TextureAtlas.AtlasRegion soundOn;
	public static TextureAtlas.AtlasRegion soundOff;
	public static TextureAtlas.AtlasRegion spareSlotI;
	public static TextureAtlas.AtlasRegion settings;
	public static TextureAtlas.AtlasRegion pvc;
	public static TextureAtlas.AtlasRegion pvp;
	public static TextureAtlas.AtlasRegion playOnline;
	public static TextureAtlas.AtlasRegion transparent;
	public static TextureAtlas.AtlasRegion arrowCurrentPlayer;
	public static TextureAtlas.AtlasRegion close;
	public static TextureAtlas.AtlasRegion nextArrow;
	/**
	 * Field names in this block and the next do not follow one language. The string key in
	 * loadImageResources decides which region a field holds, not the field name.
	 */
	public static TextureAtlas.AtlasRegion etkinHucre;
	public static TextureAtlas.AtlasRegion dragArrow;
	public static TextureAtlas.AtlasRegion sariTas;
	public static TextureAtlas.AtlasRegion pembeTasAcik;
	public static TextureAtlas.AtlasRegion maviTas;
	public static TextureAtlas.AtlasRegion yesilTasAcik;
	public static TextureAtlas.AtlasRegion morTas;
	public static TextureAtlas.AtlasRegion kirmiziTasAcik;
	public static TextureAtlas.AtlasRegion kirmiziTas;
	public static TextureAtlas.AtlasRegion purpleGemLight;
	public static TextureAtlas.AtlasRegion greenGem;
	public static TextureAtlas.AtlasRegion blueGemLight;
	public static TextureAtlas.AtlasRegion pinkGem;
	public static TextureAtlas.AtlasRegion yellowGemLight;
	public static TextureAtlas.AtlasRegion lightBeam;
	public static TextureAtlas.AtlasRegion circleGlow;
	public static TextureAtlas.AtlasRegion textField;
	public static TextureAtlas.AtlasRegion guestAvatar;
	public static TextureAtlas.AtlasRegion facebookIcon;
	public static TextureAtlas.AtlasRegion appleIcon;
	public static TextureAtlas.AtlasRegion players;
	public static TextureAtlas.AtlasRegion world;
	public static TextureAtlas.AtlasRegion progress;
	public static TextureAtlas.AtlasRegion bubbleArrow;
	public static TextureAtlas.AtlasRegion bubbleArrowRight;
	public static TextureAtlas.AtlasRegion star;
	public static TextureAtlas.AtlasRegion sparkle;
	public static TextureAtlas.AtlasRegion woodClose;
	public static TextureAtlas.AtlasRegion search;
	public static TextureAtlas.AtlasRegion profile;
	public static TextureAtlas.AtlasRegion loginButton;
	public static TextureAtlas.AtlasRegion userComplain;
	public static TextureAtlas.AtlasRegion checkButton;
	public static TextureAtlas.AtlasRegion chatButton;
	public static TextureAtlas.AtlasRegion wait;
	public static TextureAtlas.AtlasRegion friends;
	public static TextureAtlas.AtlasRegion playButton;
	public static TextureAtlas.AtlasRegion playDisabled;
	public static TextureAtlas.AtlasRegion circle;
	public static TextureAtlas.AtlasRegion grayButton;
	public static TextureAtlas.AtlasRegion delete;
	public static TextureAtlas.AtlasRegion ticket;
	public static TextureAtlas.AtlasRegion rewardVideo;
	public static TextureAtlas.AtlasRegion play;
	public static TextureAtlas.AtlasRegion ranking;
	public static TextureAtlas.AtlasRegion gold;
	public static TextureAtlas.AtlasRegion silver;
	public static TextureAtlas.AtlasRegion bronze;
	public static TextureAtlas.AtlasRegion score1;
	public static TextureAtlas.AtlasRegion score2;
	public static TextureAtlas.AtlasRegion score3;
	public static TextureAtlas.AtlasRegion starShining;
	public static TextureAtlas.AtlasRegion dots;
	public static TextureAtlas.AtlasRegion otherUsers;
	public static TextureAtlas.AtlasRegion searchPlayer;
	public static TextureAtlas.AtlasRegion userSearch;
	public static TextureAtlas.AtlasRegion searching;
	public static TextureAtlas.AtlasRegion searchingPlayerLeft;
	public static TextureAtlas.AtlasRegion searchingPlayerRight;
	public static TextureAtlas.AtlasRegion menuMessage;
	public static TextureAtlas.AtlasRegion emojiGulen;
	public static TextureAtlas.AtlasRegion emojiAglayan;
	public static TextureAtlas.AtlasRegion emojiShocked;
	public static TextureAtlas.AtlasRegion emojiSleeping;
	public static TextureAtlas.AtlasRegion emojiHeartEyes;
	public static TextureAtlas.AtlasRegion emojiLaughCry;
	public static TextureAtlas.AtlasRegion emojiAngry;
	public static TextureAtlas.AtlasRegion emojiFurious;
	public static TextureAtlas.AtlasRegion emojiWink;
	public static TextureAtlas.AtlasRegion emojiClap;
	public static TextureAtlas.AtlasRegion gameChatBubble;
	public static TextureAtlas.AtlasRegion notifications;
	public static TextureAtlas.AtlasRegion report;
	public static TextureAtlas.AtlasRegion checkBoxUnchecked;
	public static TextureAtlas.AtlasRegion checkBoxChecked;
	public static TextureAtlas.AtlasRegion challengeButton;
	public static TextureAtlas.AtlasRegion arrow;
	public static TextureAtlas.AtlasRegion checkIgnore;
	public static TextureAtlas.AtlasRegion balls;
	public static TextureAtlas.AtlasRegion gameChatButton;
	public static TextureAtlas.AtlasRegion trainingMenu;
	public static TextureAtlas.AtlasRegion touch;
	public static TextureAtlas.AtlasRegion playing;
	public static TextureAtlas.AtlasRegion watching;
	public static TextureAtlas.AtlasRegion home;
	public static TextureAtlas.AtlasRegion connectionLost;
	public static TextureAtlas.AtlasRegion gameSearching;
	public static TextureAtlas.AtlasRegion announcement;
	public static TextureAtlas.AtlasRegion info;
	public static TextureAtlas.AtlasRegion twoX;
	public static TextureAtlas.AtlasRegion twoXEnabled;
	public static TextureAtlas.AtlasRegion leaderboardInfo;
	public static TextureAtlas.AtlasRegion leaderboardRewarded;
	public static TextureAtlas.AtlasRegion arrowInfo;
	public static TextureAtlas.AtlasRegion reward;
	public static TextureAtlas.AtlasRegion inviteResponse;
	public static TextureAtlas.AtlasRegion inviteGame;
	// Icon of the LANGUAGE item of the main menu.
	public static TextureAtlas.AtlasRegion language;

	/**
	 * Fetches the atlas stored under AssetCache.ATLAS_PATH and binds each field to one named
	 * region. The atlas has to be available from game under that path when this runs. Each
	 * assignment is independent, so their order carries no meaning.
	 */
	public static void loadImageResources(AssetCache game) {
		// Every lookup below goes through this one Atlas instance.
		var imageResources=game.get(AssetCache.ATLAS_PATH,TextureAtlas.class);
		// Each key must match a region name in the atlas exactly, including case and separators,
		// and the field name need not resemble it. Renaming a region in the atlas means changing
		// the key here too.
		dialogClose = imageResources.findRegion("dialog_kapat");
		imagePicker = imageResources.findRegion("resim_secim");
		topBarBackground = imageResources.findRegion("top_bar_background");
		license = imageResources.findRegion("lisans");
		privacy = imageResources.findRegion("privacy");
		soundOn = imageResources.findRegion("ses_acik");
		soundOff = imageResources.findRegion("ses_kapali");
		settings = imageResources.findRegion("settings");
		pvc = imageResources.findRegion("pvc");
		pvp = imageResources.findRegion("pvp");
		playOnline = imageResources.findRegion("play_online");
		transparent = imageResources.findRegion("transparent");
		arrowCurrentPlayer = imageResources.findRegion("arrow_curret_player");
		close = imageResources.findRegion("close");
		nextArrow = imageResources.findRegion("next_arrow");
		etkinHucre = imageResources.findRegion("etkin_hucre");
		dragArrow = imageResources.findRegion("drag_arrow");
		// Plain and "_acik" keys are separate regions. For example, sariTas reads sari_tas while
		// yellowGemLight reads sari_tas_acik, so both variants of a colour must exist in the
		// atlas.
		sariTas = imageResources.findRegion("sari_tas");
		pembeTasAcik = imageResources.findRegion("pembe_tas_acik");
		maviTas = imageResources.findRegion("mavi_tas");
		yesilTasAcik = imageResources.findRegion("yesil_tas_acik");
		morTas = imageResources.findRegion("mor_tas");
		kirmiziTasAcik = imageResources.findRegion("kirmizi_tas_acik");
		kirmiziTas = imageResources.findRegion("kirmizi_tas");
		// From here the same family is bound under English field names. For example,
		// purpleGemLight reads mor_tas_acik, the counterpart of morTas above.
		purpleGemLight = imageResources.findRegion("mor_tas_acik");
		greenGem = imageResources.findRegion("yesil_tas");
		blueGemLight = imageResources.findRegion("mavi_tas_acik");
		pinkGem = imageResources.findRegion("pembe_tas");
		yellowGemLight = imageResources.findRegion("sari_tas_acik");
		lightBeam = imageResources.findRegion("isik_demeti");
		circleGlow = imageResources.findRegion("circle_glow");
		textField = imageResources.findRegion("text_field");
		guestAvatar = imageResources.findRegion("guest");
		facebookIcon = imageResources.findRegion("facebook");
		appleIcon = imageResources.findRegion("apple");
		players = imageResources.findRegion("players");
		world = imageResources.findRegion("world");
		progress = imageResources.findRegion("progres");
		bubbleArrow = imageResources.findRegion("bubble_arrow");
		bubbleArrowRight = imageResources.findRegion("bubble_arrow_right");
		star = imageResources.findRegion("star");
		sparkle = imageResources.findRegion("sparkle");
		woodClose = imageResources.findRegion("wood_close");
		search = imageResources.findRegion("search");
		// The key carries a trailing digit: profile reads profile0, not profile.
		profile = imageResources.findRegion("profile0");
		loginButton = imageResources.findRegion("giris_yap");
		userComplain = imageResources.findRegion("user_complain");
		checkButton = imageResources.findRegion("check_btn");
		chatButton = imageResources.findRegion("btn_chat");
		wait = imageResources.findRegion("wait");
		friends = imageResources.findRegion("friends");
		playButton = imageResources.findRegion("play_btn");
		playDisabled = imageResources.findRegion("play_disable");
		circle = imageResources.findRegion("circle");
		grayButton = imageResources.findRegion("gray_btn");
		delete = imageResources.findRegion("delete");
		ticket = imageResources.findRegion("ticket");
		rewardVideo = imageResources.findRegion("reward_video");
		play = imageResources.findRegion("play");
		ranking = imageResources.findRegion("siralama");
		gold = imageResources.findRegion("altin");
		silver = imageResources.findRegion("gumus");
		bronze = imageResources.findRegion("bronz");
		// score1 to score3 read three separate regions, and nothing here maps a number to them.
		score1 = imageResources.findRegion("score1");
		score2 = imageResources.findRegion("score2");
		score3 = imageResources.findRegion("score3");
		starShining = imageResources.findRegion("star_shining");
		dots = imageResources.findRegion("dots");
		otherUsers = imageResources.findRegion("other_users");
		searchPlayer = imageResources.findRegion("search_player");
		userSearch = imageResources.findRegion("user_search");
		searching = imageResources.findRegion("searching");
		searchingPlayerLeft = imageResources.findRegion("searching_player_left");
		searchingPlayerRight = imageResources.findRegion("searching_player_right");
		menuMessage = imageResources.findRegion("menu_message");
		// The ten emoji regions are bound one by one. Adding an emoji needs a new field, a new key
		// here and a matching atlas region.
		emojiGulen = imageResources.findRegion("emoji_gulen");
		emojiAglayan = imageResources.findRegion("emoji_aglayan");
		emojiShocked = imageResources.findRegion("emoji_sasirmis");
		emojiSleeping = imageResources.findRegion("emoji_uyuyan");
		emojiHeartEyes = imageResources.findRegion("emoji_gozler_kalp");
		emojiLaughCry = imageResources.findRegion("emoji_gulmekten_aglayan");
		emojiAngry = imageResources.findRegion("emoji_kizgin");
		emojiFurious = imageResources.findRegion("emoji_ofkeli");
		emojiWink = imageResources.findRegion("emoji_goz_kirpma");
		emojiClap = imageResources.findRegion("emoji_alkis");
		gameChatBubble = imageResources.findRegion("game_chat_bubble");
		notifications = imageResources.findRegion("notifications");
		report = imageResources.findRegion("report");
		checkBoxUnchecked = imageResources.findRegion("check_box_unchecked");
		checkBoxChecked = imageResources.findRegion("check_box_checked");
		challengeButton = imageResources.findRegion("btn_challange");
		arrow = imageResources.findRegion("arrow");
		checkIgnore = imageResources.findRegion("check_ignore");
		balls = imageResources.findRegion("balls");
		gameChatButton = imageResources.findRegion("btn_game_chat");
		trainingMenu = imageResources.findRegion("menu_egitim");
		touch = imageResources.findRegion("touch");
		playing = imageResources.findRegion("playing");
		watching = imageResources.findRegion("watching");
		home = imageResources.findRegion("home");
		connectionLost = imageResources.findRegion("connection_lost");
		gameSearching = imageResources.findRegion("game_searching");
		announcement = imageResources.findRegion("duyuru");
		info = imageResources.findRegion("info");
		// Region names may start with a digit, so "2x" and "2x_enable" are looked up as written.
		twoX = imageResources.findRegion("2x");
		twoXEnabled = imageResources.findRegion("2x_enable");
		leaderboardInfo = imageResources.findRegion("leaderboard_info");
		leaderboardRewarded = imageResources.findRegion("leaderboard_rewarded");
		arrowInfo = imageResources.findRegion("arrow_info");
		reward = imageResources.findRegion("odul");
		inviteResponse = imageResources.findRegion("istek_cevap");
		inviteGame = imageResources.findRegion("invite_game");
		language = imageResources.findRegion("language");
	}
}
