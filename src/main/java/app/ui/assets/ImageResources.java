/*
 * Holds atlas regions for the user interface as static fields shared by the whole program, filled
 * in one pass by loadImageResources from the atlas kept under AssetCache.ATLAS_PATH. Until that
 * call runs, every field is null. A lookup that finds no region with the given name also yields
 * null, which only shows up when the field is used. Calling loadImageResources again rebinds each
 * field it assigns to regions of whatever atlas the cache then holds, while references copied out
 * earlier still point at the old regions.
 */
package app.ui.assets;

import common.AssetCache;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * A region is valid only while its atlas's textures are; if the atlas is disposed or unloaded,
 * these fields point at regions whose textures no longer exist.
 */
public class ImageResources {
	/**
	 * Fields are bound by region name in loadImageResources, not by field name; dialogClose, for
	 * example, reads region dialog_kapat, so look a field up in that method to find its atlas
	 * entry.
	 */
	public static TextureAtlas.AtlasRegion dialogClose;
	public static TextureAtlas.AtlasRegion imagePicker;
	public static TextureAtlas.AtlasRegion topBarBackground;
	public static TextureAtlas.AtlasRegion titleLogo;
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
	public static TextureAtlas.AtlasRegion etkinHucre;
	public static TextureAtlas.AtlasRegion dragArrow;
	/**
	 * These Turkish-named fields read sari_tas, pembe_tas_acik, mavi_tas, yesil_tas_acik, mor_tas,
	 * kirmizi_tas_acik and kirmizi_tas; only the kirmizi colour has both of its variants here.
	 */
	public static TextureAtlas.AtlasRegion sariTas;
	public static TextureAtlas.AtlasRegion pembeTasAcik;
	public static TextureAtlas.AtlasRegion maviTas;
	public static TextureAtlas.AtlasRegion yesilTasAcik;
	public static TextureAtlas.AtlasRegion morTas;
	public static TextureAtlas.AtlasRegion kirmiziTasAcik;
	public static TextureAtlas.AtlasRegion kirmiziTas;
	/**
	 * These English-named fields take the variant that the field above does not: purpleGemLight
	 * reads mor_tas_acik while morTas reads mor_tas, and greenGem reads yesil_tas while
	 * yesilTasAcik reads yesil_tas_acik. Fields ending in Light match regions ending in _acik.
	 */
	public static TextureAtlas.AtlasRegion purpleGemLight;
	public static TextureAtlas.AtlasRegion greenGem;
	public static TextureAtlas.AtlasRegion blueGemLight;
	public static TextureAtlas.AtlasRegion pinkGem;
	public static TextureAtlas.AtlasRegion yellowGemLight;
	public static TextureAtlas.AtlasRegion lightBeam;
	public static TextureAtlas.AtlasRegion circleGlow;
	public static TextureAtlas.AtlasRegion textField;
	/**
	 * These three read regions guest, facebook and apple; the suffixes Avatar and Icon exist only
	 * in the field names.
	 */
	public static TextureAtlas.AtlasRegion guestAvatar;
	public static TextureAtlas.AtlasRegion facebookIcon;
	public static TextureAtlas.AtlasRegion appleIcon;
	public static TextureAtlas.AtlasRegion players;
	public static TextureAtlas.AtlasRegion world;
	public static TextureAtlas.AtlasRegion progress;
	public static TextureAtlas.AtlasRegion bubbleArrow;
	public static TextureAtlas.AtlasRegion bubbleArrowRight;
	/**
	 * star and starShining are separate lookups of the regions star and star_shining, not two
	 * states of one region.
	 */
	public static TextureAtlas.AtlasRegion star;
	public static TextureAtlas.AtlasRegion sparkle;
	public static TextureAtlas.AtlasRegion woodClose;
	public static TextureAtlas.AtlasRegion search;
	public static TextureAtlas.AtlasRegion profile;
	public static TextureAtlas.AtlasRegion loginButton;
	public static TextureAtlas.AtlasRegion userComplain;
	public static TextureAtlas.AtlasRegion checkButton;
	public static TextureAtlas.AtlasRegion chatButton;
	/**
	 * This field does not clash with Object.wait(), because Java keeps fields and methods in
	 * separate namespaces, so ImageResources.wait names the region.
	 */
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
	/**
	 * gold, silver and bronze read altin, gumus and bronz, while score1 to score3 read regions
	 * with their own names.
	 */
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
	/**
	 * Each emoji field reads an emoji_ region. Only emojiGulen and emojiAglayan keep the region's
	 * words, and the rest carry English names; emojiShocked, for example, reads emoji_sasirmis.
	 */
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
	/**
	 * twoX and twoXEnabled read regions 2x and 2x_enable; a Java identifier cannot start with a
	 * digit, so the field names spell the number out.
	 */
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
	 * region. The atlas has to be available from assets under that path when this runs. Each
	 * assignment is independent, so their order carries no meaning.
	 */
	public static void loadImageResources(AssetCache assets) {
		// var takes the type that assets.get returns, and the findRegion calls below need it to be
		// a TextureAtlas. If get returns null, the first findRegion throws NullPointerException
		// and every field keeps its previous value.
		var atlas=assets.get(AssetCache.ATLAS_PATH,TextureAtlas.class);
		// findRegion compares names exactly and returns the first match, or null without an
		// exception, so a wrong name is not reported at this point.
		dialogClose = atlas.findRegion("dialog_kapat");
		imagePicker = atlas.findRegion("resim_secim");
		topBarBackground = atlas.findRegion("top_bar_background");
		license = atlas.findRegion("lisans");
		privacy = atlas.findRegion("privacy");
		soundOn = atlas.findRegion("ses_acik");
		soundOff = atlas.findRegion("ses_kapali");
		settings = atlas.findRegion("settings");
		pvc = atlas.findRegion("pvc");
		pvp = atlas.findRegion("pvp");
		playOnline = atlas.findRegion("play_online");
		transparent = atlas.findRegion("transparent");
		arrowCurrentPlayer = atlas.findRegion("arrow_curret_player");
		close = atlas.findRegion("close");
		nextArrow = atlas.findRegion("next_arrow");
		etkinHucre = atlas.findRegion("etkin_hucre");
		dragArrow = atlas.findRegion("drag_arrow");
		sariTas = atlas.findRegion("sari_tas");
		pembeTasAcik = atlas.findRegion("pembe_tas_acik");
		maviTas = atlas.findRegion("mavi_tas");
		yesilTasAcik = atlas.findRegion("yesil_tas_acik");
		morTas = atlas.findRegion("mor_tas");
		kirmiziTasAcik = atlas.findRegion("kirmizi_tas_acik");
		kirmiziTas = atlas.findRegion("kirmizi_tas");
		purpleGemLight = atlas.findRegion("mor_tas_acik");
		greenGem = atlas.findRegion("yesil_tas");
		blueGemLight = atlas.findRegion("mavi_tas_acik");
		pinkGem = atlas.findRegion("pembe_tas");
		yellowGemLight = atlas.findRegion("sari_tas_acik");
		lightBeam = atlas.findRegion("isik_demeti");
		circleGlow = atlas.findRegion("circle_glow");
		textField = atlas.findRegion("text_field");
		guestAvatar = atlas.findRegion("guest");
		facebookIcon = atlas.findRegion("facebook");
		appleIcon = atlas.findRegion("apple");
		players = atlas.findRegion("players");
		world = atlas.findRegion("world");
		progress = atlas.findRegion("progres");
		bubbleArrow = atlas.findRegion("bubble_arrow");
		bubbleArrowRight = atlas.findRegion("bubble_arrow_right");
		star = atlas.findRegion("star");
		sparkle = atlas.findRegion("sparkle");
		woodClose = atlas.findRegion("wood_close");
		search = atlas.findRegion("search");
		// findRegion(String) ignores region indexes, so this looks for a region whose name is
		// literally profile0.
		profile = atlas.findRegion("profile0");
		loginButton = atlas.findRegion("giris_yap");
		userComplain = atlas.findRegion("user_complain");
		checkButton = atlas.findRegion("check_btn");
		chatButton = atlas.findRegion("btn_chat");
		wait = atlas.findRegion("wait");
		friends = atlas.findRegion("friends");
		playButton = atlas.findRegion("play_btn");
		playDisabled = atlas.findRegion("play_disable");
		circle = atlas.findRegion("circle");
		grayButton = atlas.findRegion("gray_btn");
		delete = atlas.findRegion("delete");
		ticket = atlas.findRegion("ticket");
		rewardVideo = atlas.findRegion("reward_video");
		play = atlas.findRegion("play");
		ranking = atlas.findRegion("siralama");
		gold = atlas.findRegion("altin");
		silver = atlas.findRegion("gumus");
		bronze = atlas.findRegion("bronz");
		score1 = atlas.findRegion("score1");
		score2 = atlas.findRegion("score2");
		score3 = atlas.findRegion("score3");
		starShining = atlas.findRegion("star_shining");
		dots = atlas.findRegion("dots");
		otherUsers = atlas.findRegion("other_users");
		searchPlayer = atlas.findRegion("search_player");
		userSearch = atlas.findRegion("user_search");
		searching = atlas.findRegion("searching");
		searchingPlayerLeft = atlas.findRegion("searching_player_left");
		searchingPlayerRight = atlas.findRegion("searching_player_right");
		menuMessage = atlas.findRegion("menu_message");
		emojiGulen = atlas.findRegion("emoji_gulen");
		emojiAglayan = atlas.findRegion("emoji_aglayan");
		emojiShocked = atlas.findRegion("emoji_sasirmis");
		emojiSleeping = atlas.findRegion("emoji_uyuyan");
		emojiHeartEyes = atlas.findRegion("emoji_gozler_kalp");
		emojiLaughCry = atlas.findRegion("emoji_gulmekten_aglayan");
		emojiAngry = atlas.findRegion("emoji_kizgin");
		emojiFurious = atlas.findRegion("emoji_ofkeli");
		emojiWink = atlas.findRegion("emoji_goz_kirpma");
		emojiClap = atlas.findRegion("emoji_alkis");
		gameChatBubble = atlas.findRegion("game_chat_bubble");
		notifications = atlas.findRegion("notifications");
		report = atlas.findRegion("report");
		checkBoxUnchecked = atlas.findRegion("check_box_unchecked");
		checkBoxChecked = atlas.findRegion("check_box_checked");
		challengeButton = atlas.findRegion("btn_challange");
		arrow = atlas.findRegion("arrow");
		checkIgnore = atlas.findRegion("check_ignore");
		balls = atlas.findRegion("balls");
		gameChatButton = atlas.findRegion("btn_game_chat");
		trainingMenu = atlas.findRegion("menu_egitim");
		touch = atlas.findRegion("touch");
		playing = atlas.findRegion("playing");
		watching = atlas.findRegion("watching");
		home = atlas.findRegion("home");
		connectionLost = atlas.findRegion("connection_lost");
		gameSearching = atlas.findRegion("game_searching");
		announcement = atlas.findRegion("duyuru");
		info = atlas.findRegion("info");
		twoX = atlas.findRegion("2x");
		twoXEnabled = atlas.findRegion("2x_enable");
		leaderboardInfo = atlas.findRegion("leaderboard_info");
		leaderboardRewarded = atlas.findRegion("leaderboard_rewarded");
		arrowInfo = atlas.findRegion("arrow_info");
		reward = atlas.findRegion("odul");
		inviteResponse = atlas.findRegion("istek_cevap");
		inviteGame = atlas.findRegion("invite_game");
		// A new region needs both a field above and a lookup line here; declaring the field alone
		// leaves it null.
		language = atlas.findRegion("language");
	}
}
