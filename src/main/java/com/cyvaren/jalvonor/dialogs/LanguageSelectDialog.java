/*
 * Lists every language in GameConfig.locales as a row with a flag, a localized name and a divider
 * line, marks the current language, and scrolls it into view. Tapping a row stores the row's key
 * in selectedLanguage and dismisses the dialog. onResume compares that key with the locale
 * captured from Strings.locale. On a first choice it applies the language and opens a
 * GameStartDialog whose answer sets the GameSettings game type; on a change of language it opens a
 * new MenuScreen. The close button and back press are held back while no language has been set.
 */
package com.cyvaren.jalvonor.dialogs;

import app.game.MenuScreen;
import app.game.ColorTheme;
import app.game.GameConfig;
import app.prefs.GameSettings;
import app.ui.assets.ShapeResources;
import lang.StringKeys.StringKey;
import resources.AssetPaths;
import resources.Strings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;

import java.util.Locale;
import java.util.Map;

public class LanguageSelectDialog extends Dialog {


    private Table languageList = new Table();
    /**
     * Copied from Strings.locale in the constructor and again in show(). It stays null on a first
     * run, and onResume and onBackPressed use that null to detect a first run.
     */
    private Locale selectedLocale;
    private Image selectionMark;
    private Runnable onDone;
    /**
     * The tapped row's GameConfig.locales key, null until a tap.
     */
    String selectedLanguage;
    private InputListener inputListener = new InputListener() {
        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            super.exit(event, x, y, pointer, toActor);
        }

        @Override
        public boolean scrolled(InputEvent event, float x, float y, float deltaX, float deltaY) {
            return super.scrolled(event, x, y, deltaX, deltaY);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            Actor target = event.getTarget();
            if (target == null) {
                return;
            }
            // The flag and label are children of the row, so the parent is the row named with the
            // locale key. The divider line ignores touch and never becomes the target.
            final Group row = target.getParent();
            if (row != null && (x >= 0 && x <= row.getWidth() && y >= 0 && y <= row.getHeight())) {
                if (row.getName() == null) {
                    return;
                } else {
                    selectionMark.remove();
                    selectionMark.getColor().a = 0f;
                    row.addActor(selectionMark);
                    selectionMark.addAction(Actions.fadeIn(0.2f));
                    if (row.getName() != null) {
                        selectedLanguage = row.getName();
                        getStage().getRoot().setTouchable(Touchable.disabled);
                        dismiss();
                    }
                }
            }

            super.touchUp(event, x, y, pointer, button);
        }
    };

    public LanguageSelectDialog(float width, float height, BaseScreen screen, Runnable onDone) {
        super(width, height, screen);
        this.onDone = onDone;

        panel.setSize(width * 0.6f, height * 0.6f);
        // Four rows fill the panel height. Example: a 300-high panel gives itemSize 75 and margin
        // 15, so a flag is 45 high and 67.5 wide (3:2).
        float itemSize = panel.getHeight() / 4f;
        float margin = itemSize / 5f;

        TextureAtlas atlas = screen.game.assets.get(AssetPaths.atlasPath, TextureAtlas.class);

        languageList.setWidth(panel.getWidth() - 2f * margin);
        // The list height leaves out 8.5% of the screen height and 10% of the panel height from
        // the panel height.
        languageList.setHeight(panel.getHeight() - Gdx.graphics.getHeight() * 0.085f - panel.getHeight() * 0.10f);
        if (Strings.locale != null) {
            selectedLocale = Strings.locale;
        }
        int i = 0;
        int index = 0;
        selectionMark = new Image(new NinePatchDrawable(ShapeResources.grow));
        selectionMark.setColor(ColorTheme.moveColor);
        Label.LabelStyle style = new Label.LabelStyle(Strings.mediumFont, ColorTheme.backgroundColor);
        selectionMark.setSize(languageList.getWidth() - 2f, itemSize);
        // Rows follow the map's iteration order, and i counts rows in that order so index can
        // locate the current language.
        for (Map.Entry<String, Locale> entry : GameConfig.locales.entrySet()) {
            Group row = new Group();
            // The row name is the key that touchUp reads back as selectedLanguage; the children
            // get suffixed names.
            row.setName(entry.getKey());
            row.setSize(languageList.getWidth() - 2f, itemSize);
            // Each key needs a matching flag_<key> region in the atlas.
            final Image img = new Image(atlas.findRegion("flag_" + entry.getKey()));
            img.setName(entry.getKey() + "_img");
            img.setHeight(itemSize - 2f * margin);
            img.setWidth(img.getHeight() * 3f / 2f);
            img.setPosition(margin, margin);
            row.addActor(img);
            // Enum.valueOf throws IllegalArgumentException if StringKey has no locale_<key>
            // constant, so every key in GameConfig.locales needs one.
            Label label = new Label(Strings.get(StringKey.valueOf("locale_" + entry.getKey())), style);
            label.setName(entry.getKey() + "_lbl");
            label.setAlignment(Align.left);
            label.setWrap(false);
            label.setSize(row.getWidth() - img.getWidth() - 2.5f * margin, itemSize - margin);
            label.setPosition(img.getX() + img.getWidth() + margin, margin / 2f);
            row.addActor(label);
            Image line = new Image(BaseScreen.defaultTexture);
            line.setName(entry.getKey() + "_img_line");
            line.setColor(new Color(530965247));
            line.setBounds(0f, 0f, panel.getWidth(), 1f);
            row.addActor(line);
            line.setTouchable(Touchable.disabled);
            // Matches the key against the language of the current locale, ignoring case, and
            // remembers the row position for the initial scroll.
            if (selectedLocale != null &&
                    entry.getKey().equalsIgnoreCase(selectedLocale.getLanguage())) {
                row.addActor(selectionMark);
                index = i;
            }
            row.addListener(inputListener);
            languageList.add(row);
            languageList.row();
            i++;
        }

        languageList.setFillParent(false);
        languageList.setOrigin(Align.center);
        createPanelBackground();
        panelBackground.setSize(panel.getWidth(), panel.getHeight());
        ScrollPane scrollPane = new ScrollPane(languageList);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(languageList.getWidth(), languageList.getHeight());
        scrollPane.setX((panel.getWidth() - languageList.getWidth()) * 0.5f);
        scrollPane.setY(margin);
        // Layout runs first so the pane knows its content size before the scroll position is set.
        scrollPane.layout();
        // scroll to the current language
        scrollPane.setScrollY(index * itemSize);
        // Moves the visible position straight to the target instead of easing there. Example: the
        // third row (index 2) with itemSize 75 scrolls to 150.
        scrollPane.updateVisualScroll();
        panel.addActor(scrollPane);
        setTitle(Strings.get(StringKey.language_selection));
        createCloseButton();
        // With no saved language the close button is hidden, so the list can only be left by
        // tapping a language.
        if (Strings.getSavedLanguage() == null) {
            closeButton.setVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        remove();
        // Acts when a language was tapped and either no locale existed before, or the tapped key
        // differs from the old locale's language. In the first case the check never reaches
        // selectedLocale.getLanguage().
        if ((selectedLocale == null && selectedLanguage != null) ||
                (selectedLanguage != null &&
                        (!selectedLocale.getLanguage().equals(selectedLanguage)))) {
            screen.showNotice(selectedLanguage);
            if (selectedLocale == null) {
                // First run: the new language is applied before the game-type dialog is built, so
                // that dialog's texts come from the new language.
                Strings.applyLanguage(screen);

                GameStartDialog startDialog = new GameStartDialog(screen, Strings.get(StringKey.keyOyunTuru),
                        Strings.get(StringKey.keyConfirm), true,
                        new GameStartDialog.GameTypeListener() {
                            @Override
                            public void onGameTypeSelected(Utils.OnlineGameType type) {
                                if (type != null) {
                                    // TURKISH and CLASSIC set opposite values for game type, even
                                    // capture and starting move. A null type leaves the settings
                                    // untouched, but onDone still runs.
                                    switch (type) {

                                        case TURKISH:
                                            GameSettings.setGameType(1);
                                            GameSettings.setEvenCapture(1);
                                            GameSettings.setStartingMove(0);
                                            break;
                                        case CLASSIC:
                                            GameSettings.setGameType(0);
                                            GameSettings.setEvenCapture(0);
                                            GameSettings.setStartingMove(1);
                                            break;
                                    }
                                }
                                if (onDone != null)
                                    onDone.run();
                            }
                        });
                screen.stage.addActor(startDialog);
                startDialog.show();
            } else {

                // Language changed after one was already in use: a fresh MenuScreen replaces the
                // current screen.
                screen.game.setScreen(new MenuScreen(screen.game));
            }

        }
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public void show() {
        super.show();
        // Refreshed on every show, so a locale applied since construction counts as the current
        // one.
        if (Strings.locale != null && Strings.locale.getLanguage() != null)
            selectedLocale = Strings.locale;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false without calling the base handler while no locale has been set.
        if (selectedLocale == null)
            return false;
        return super.onBackPressed();
    }

}
