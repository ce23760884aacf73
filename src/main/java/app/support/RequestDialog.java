package app.support;

import com.badlogic.gdx.utils.Pools;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressScaleListener;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.ReportDialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import java.util.Iterator;

import app.game2.ColorTheme;
import app.game2.GameState;
import app.localization.StringKeys;
import app.menu.MainMenu;
import app.model.Message;
import app.network.UserDataUpdater;
import app.online.OnlineMainScreen;
import app.resources.Strings;
import app.ui.assets.ShapeResources;

import n2.f_2;
import n2.i_2;

import p2.e_2;
import p2.h_2;
import p2.k_2;
import p2.p_2;

import q2.j_2;

/**
 * Lists GameState.messageList as rows in listPane and shows the selected message and its support
 * reply in detailPane. Showing an unread message marks it read and reports it through the page
 * manager.
 */
public class RequestDialog extends Dialog {

    private p_2 listPane = new p_2();
    private p_2 detailPane = new p_2();
    /**
     * -1 means no message was chosen. The constructor replaces it with the first unread message,
     * or with 0 if there is none.
     */
    private int selectedIndex = -1;
    /**
     * Shared by the title labels of every row. Every override delegates to the parent, but i
     * reports the touch as handled even if super does not.
     */
    private PressShiftListener rowClickListener = new PressShiftListener() {
        @Override
        public void c(f_2 event, float x, float y, int pointer, n2.b_2 fromActor) {
            super.c(event, x, y, pointer, fromActor);
        }

        @Override
        public boolean h(f_2 event, float x, float y, float amountX, float amountY) {
            return super.h(event, x, y, amountX, amountY);
        }

        @Override
        public boolean i(f_2 event, float x, float y, int pointer, int button) {
            super.i(event, x, y, pointer, button);
            return true;
        }

        @Override
        public void j(f_2 event, float x, float y, int pointer) {
            super.j(event, x, y, pointer);
        }

        @Override
        public void k(f_2 event, float x, float y, int pointer, int button) {
            super.k(event, x, y, pointer, button);
        }

        @Override
        protected void onClick(f_2 event) {
            super.onClick(event);
        }
    };
    private float rowHeight;
    private float pad;

    public RequestDialog(final BaseScreen scr, int index) {
        super(scr.stage.l0(), scr.stage.h0(), scr);
        this.selectedIndex = index;

        float ph = scr.stage.h0()*0.8f;
        float pw = scr.stage.l0()*0.75f;

        panel.b1(pw+GameState.volume, ph);
        dismissable = true;

        createIcon(ShapeResources.squareBlueBg);
        setTitle(Strings.get(StringKeys.StringKey.keyIstekOneriler));
        createCloseButton();

        // The list shows seven rows per panel height, and padding is a fifth of a row. For ph =
        // 560, rowHeight = 80 and pad = 16.
        rowHeight = ph/7;
        pad = rowHeight*0.2f;
        listPane.S0(ph-labelBackground.f0());
        listPane.f1(pw*0.3f);
        listPane.Q1().j(0);
        int rowPos = 0;
        listPane.F1(true);
        listPane.U0(1);
        k_2 lstLayout = new k_2(listPane);
        lstLayout.j2(true, false);
        lstLayout.b1(listPane.p0(), listPane.f0());
        lstLayout.g1(pad);
        lstLayout.h1(0);
        lstLayout.H1();
        lstLayout.h2(rowHeight * rowPos);
        lstLayout.m2();
        panel.m1(lstLayout);

        rowPos = 0;
        detailPane.S0(ph-labelBackground.f0());
        detailPane.f1(pw-listPane.p0()-pad*4);
        detailPane.U0(2);
        detailPane.Q1().j(pad);
        detailPane.F1(true);

        j_2 left = new j_2(ShapeResources.ovalDisable);
        j_2 down = new j_2(ShapeResources.defaultScroll);
        new j_2(ShapeResources.defaultRoundLarge);
        j_2 up = new j_2(ShapeResources.defaultScroll);
        j_2 right = new j_2(ShapeResources.defaultRoundLarge);

        k_2.d_2 hdrDrawables = new k_2.d_2(left, down, down, up, right);

        k_2 detailLayout = new k_2(detailPane, hdrDrawables);
        detailLayout.j2(true, false);
        detailLayout.b1(detailPane.p0(), detailPane.f0());
        // The detail pane starts two pads right of the list's far edge. The separator below sits
        // one pad right of it, midway in the gap.
        detailLayout.g1(lstLayout.q0()+lstLayout.p0()+pad*2);
        detailLayout.h1(0);
        detailLayout.H1();
        detailLayout.h2(rowHeight*rowPos);
        detailLayout.m2();
        detailLayout.U0(2);
        panel.m1(detailLayout);

        e_2 separator = new e_2(BaseScreen.defaultTexture);
        separator.J(v1.b_2.y);
        separator.H().d = 1.0f;
        separator.Q0(lstLayout.q0()+lstLayout.p0()+pad*1, 1, 1, labelBox.s0());
        panel.m1(separator);
        separator.d1(i_2.disabled);

        // Preselect the first unread message unless an index was given
        if (GameState.messageList != null) {
            // A null messageList leaves selectedIndex unchanged here.
            for (int i = 0; i < GameState.messageList.size(); i++) {
                if(GameState.messageList.get(i).isRead() == false && selectedIndex == -1)
                    selectedIndex = i;
            }
        }

        // Rows are built after selectedIndex is settled, because addRequestRow highlights the
        // selected row while building it.
        if (GameState.messageList != null) {
            for (int i = 0; i < GameState.messageList.size(); i++) {
                addRequestRow(GameState.messageList.get(i), i);
            }
        }

        // showRequest is only reached when the list has at least one entry, so this fallback of 0
        // always refers to an existing message.
        if (selectedIndex == -1)
            selectedIndex = 0;

        if (GameState.messageList != null && GameState.messageList.size() > 0)
            this.showRequest(selectedIndex);
    }

    /**
     * Clears the detail pane before appending, so repeated calls never stack sections. An unread
     * message is reported by id, then marked read locally. The unread total is recounted for the
     * menu badge.
     */
    private void showRequest(int i)
    {
        detailPane.U();
        if (GameState.messageList.get(i).isRead() == false)
        {
            MainGame.pageManager.update(UserDataUpdater.UpdateType.ISTEK_ONERI, String.valueOf(GameState.messageList.get(i).getId()), null, null);
            GameState.messageList.get(i).setRead(true);

            if (GameState.messageList != null && GameState.messageList.size() > 0) {
                int unreadCount = 0;
                for (Message m: GameState.messageList
                     ) {
                    if (m.isRead() == false)
                        ++unreadCount;
                }

                if (screen instanceof OnlineMainScreen)
                    ((OnlineMainScreen)screen).menuPanel.setBadgeCount(MainMenu.MenuItem.REPORT, unreadCount);

                // Slot 14 is expected to hold a ReportDialog. Any other type there makes the cast
                // throw.
                if (screen.dialogs.get(14) != null)
                {
                    ((ReportDialog)screen.dialogs.get(14)).refresh();
                }
            }
        }

        // Sections are appended in call order, so the message always appears above the reply.
        addDetailSection(GameState.authToken, GameState.messageList.get(i).getDate(), GameState.messageList.get(i).getText());
        addDetailSection(Strings.get(StringKeys.StringKey.keySupport), GameState.messageList.get(i).getReplyDate(), GameState.messageList.get(i).getReply());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }



    /**
     * The row is named with its list index, and the click handler parses that name back. So index
     * must equal the message's position in GameState.messageList.
     */
    public void addRequestRow(Message message, int index){
        final n2.e_2 row = new n2.e_2();
        row.T0(String.valueOf(index));
        row.b1(listPane.p0() ,rowHeight);
        row.U0(1);
        row.F1(true);

        // bg is added before the labels. The click handler recolours only the first e_2 child it
        // meets in a row.
        final e_2 bg = new e_2(ShapeResources.rect);
        bg.b1(row.p0(), row.f0());
        bg.J(selectedIndex == index ? ColorTheme.hintColor : ColorTheme.textColor);
        bg.d1(i_2.disabled);
        row.m1(bg);

        String type = "";
        // Types 1 to 3 get their own label. Any other value, including 0 or negative, falls back
        // to keyDiger.
        switch(message.getType())
        {
            case  1:
                type = Strings.get(StringKeys.StringKey.keyIstekOneri);
                break;
            case  2:
                type = Strings.get(StringKeys.StringKey.keyOyunSorunu);
                break;
            case  3:
                type = Strings.get(StringKeys.StringKey.keySikayet);
                break;
            default:
                type = Strings.get(StringKeys.StringKey.keyDiger);
                break;
        }
        h_2.a_2 title1Style = new h_2.a_2(Strings.titleFont, v1.b_2.e);
        h_2 title1 = new h_2(type, title1Style);
        title1.T0(String.valueOf(index));
        title1.s1(8);
        title1.y1(false);
        title1.b1(row.p0()-pad,(row.f0()-pad)/2);
        title1.W0(pad/2,pad/2);
        title1.S(rowClickListener);
        title1.d1(i_2.disabled);
        row.m1(title1);

        h_2.a_2 title2Style = new h_2.a_2(Strings.textFont, v1.b_2.e);
        h_2 title2 = new h_2("", title2Style);
        title2.s1(8);
        title2.y1(false);
        title2.b1(row.p0()-pad,(row.f0()-pad)/2);
        title2.W0(pad/2,title1.s0()+title1.f0());
        title2.S(rowClickListener);
        title2.d1(i_2.disabled);
        row.m1(title2);

        // Preview only the leading words that fit into the row width
        if (message.getText() != null) {
            // Splits on single spaces. Each candidate is the preview so far plus the next word,
            // measured with textFont.
            String[] words = message.getText().split(" ");
            String shortText = "";
            w1.d_2 l = new w1.d_2();
            for (int i = 0; i < words.length; i++) {
                l.g(Strings.textFont, shortText + words[i]);
                // Stops at the first word that would exceed title2's width. If even the first word
                // is too wide, the preview is just "...".
                if (l.h > title2.p0())
                    break;
                shortText += words[i] + " ";
            }
            Pools.free(l);
            // The ellipsis is added whenever the trimmed preview is shorter than the full text.
            // For "one two three" with only two words fitting, the result is "one two...".
            title2.x1(shortText.trim() + (shortText.trim().length() < message.getText().length() ? "..." : ""));
        }

        listPane.J1(row);
        listPane.e2();

        // A click on the row that is already selected does nothing. Otherwise every row's
        // highlight is reset before the clicked row is marked and shown.
        row.S(new PressScaleListener() {
            @Override
            protected void onClick(f_2 event) {
                super.onClick(event);
                n2.b_2 actor = event.d();
                if (actor == null)
                    return;
                if (actor instanceof n2.e_2) {
                    n2.e_2 row = (n2.e_2) actor;
                    if (selectedIndex == Integer.parseInt(row.g0()))
                        return;

                    // Entries that are null or do not wrap an n2.e_2 row are skipped.
                    Iterator iterator = listPane.W1().iterator();
                    while(iterator.hasNext()) {
                        p2.b_2 r = (p2.b_2)iterator.next();
                        if(r == null || r.g() == null || !(r.g() instanceof n2.e_2))
                            continue;
                        Iterator childIterator = ((n2.e_2)r.g()).x1().iterator();
                        while(childIterator.hasNext()){
                            n2.b_2 a = (n2.b_2)childIterator.next();
                            if(!(a instanceof e_2))
                                continue;
                            ((e_2)a).J(ColorTheme.textColor);
                        }
                    }

                    iterator = row.x1().iterator();
                    while(iterator.hasNext()){
                        n2.b_2 a = (n2.b_2)iterator.next();
                        if(!(a instanceof e_2))
                            continue;
                        // selectedIndex is updated before showRequest, so the same row is ignored
                        // on a later click.
                        selectedIndex = Integer.parseInt(row.g0());
                        ((e_2)a).J(ColorTheme.hintColor);
                        showRequest(selectedIndex);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Colour markup tags in the string tint the heading orange and the body white.
     */
    public void addDetailSection(String username, String date, String message){
        String text = "[ORANGE]" + username + "\n[WHITE]" + message;
        h_2.a_2 labelStyle = new h_2.a_2(Strings.textFont, v1.b_2.e);
        h_2 lblMessage = new h_2(text, labelStyle);
        lblMessage.p1().c = new j_2(ShapeResources.ovalEnable);
        lblMessage.y1(true);
        lblMessage.f1(detailPane.p0()-pad*2);
        lblMessage.s1(16);
        lblMessage.g1(pad);
        lblMessage.h1(pad);
        lblMessage.x1(text);
        detailPane.J1(lblMessage).s(lblMessage.p0()).r();
        detailPane.e2();
    }
}
