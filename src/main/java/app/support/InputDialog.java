package app.support;

import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game2.GameState;
import app.localization.StringKeys;
import app.prefs.PlayerPrefs;
import app.resources.AssetPaths;
import app.resources.Strings;
import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

import n1.h_2;

import n2.f_2;
import n2.i_2;

import p2.e_2;
import p2.s_2;

import q2.n_2;

import w1.m_2;

/**
 * Asks for a name, prefilled with GameState.deviceId. Releasing the button inside its bounds
 * stores the text and dismisses the dialog. onResume then saves it as the second player's name.
 */
public class InputDialog extends Dialog{

    private String enteredText = null;
    private Runnable onConfirm;
    private s_2 textField;

    public InputDialog(float w, float h, BaseScreen scr, Runnable onConfirm) {
        super(w, h, scr);
        this.onConfirm = onConfirm;

        panel.b1(w,h);

        // All sizes derive from this. For h = 500, paddingTop = 60.
        float paddingTop = h*0.12f;
        m_2 atlas = scr.game.fontCache.k(AssetPaths.textureAtlas, m_2.class);

        e_2 textbox = new e_2(ImageResources.textField);
        textbox.S0(paddingTop);
        // Scales by 190/38, a 5:1 ratio. With paddingTop 60 this gives 300.
        textbox.f1(textbox.f0()*190f/38f);
        textbox.W0((w-textbox.p0())/2, h/4*3-paddingTop);
        panel.m1(textbox);

        // Inset of 5/38 of the textbox value. For 60, this is about 7.9.
        float pad = textbox.f0()*5/38f;

        s_2.g_2 style = new s_2.g_2();
        style.a = Strings.textFont;
        style.b = v1.b_2.B;
        style.h = new n_2(BaseScreen.shadowTexture);

        textField = new s_2(GameState.deviceId, style);
        textField.b1(textbox.p0()-pad*4, textbox.f0()-pad*2);
        textField.W0((w-textField.p0())/2, h/4*3-paddingTop+pad);
        textField.R1(20);
        textField.P1(textField.E1().length());
        panel.m1(textField);

        float h_okbtn = paddingTop*2;
        // The second value is 0.2962 of the first. With paddingTop 60, they are 120 and about
        // 35.5.
        float w_okbtn = (paddingTop*2)*0.2962f;
        n2.e_2 inpGrpBtn = new n2.e_2();
        inpGrpBtn.b1(h_okbtn, w_okbtn);
        // Placed two pads right of the textbox and centred in the paddingTop band. For 60 and
        // 35.5, the offset is about 12.2.
        inpGrpBtn.W0(textbox.q0()+textbox.p0()+pad*2, textbox.s0()+(paddingTop-w_okbtn)/2);
        inpGrpBtn.U0(1);
        inpGrpBtn.F1(true);

        e_2 inpBtn = new e_2(ShapeResources.btnGreen);
        inpBtn.U0(1);
        inpBtn.f1(h_okbtn);
        inpBtn.S0(w_okbtn);
        inpGrpBtn.m1(inpBtn);

        p2.h_2.a_2 labelStyle = new p2.h_2.a_2(Strings.titleFont, v1.b_2.e);
        p2.h_2 lblBtn = new p2.h_2(Strings.get(StringKeys.StringKey.keyConfirm), labelStyle);
        lblBtn.U0(1);
        lblBtn.b1(inpBtn.p0(), inpBtn.f0());
        lblBtn.s1(1);
        lblBtn.W0(inpBtn.q0(), inpBtn.s0());
        inpGrpBtn.m1(lblBtn);

        panel.m1(inpGrpBtn);

        inpGrpBtn.S(inputListener);

        scr.stage.r0(textField);
        textField.D1().a(true);
    }

    private n2.g_2 inputListener = new n2.g_2() {

        // pressed lets c restore the look only after a press that began here.
        final boolean[] pressed = {false};
        final float[] pressPoint = {0, 0};
        final float[] releasePoint = {0, 0};

        @Override
        public void c(f_2 event, float x, float y, int pointer, n2.b_2 fromActor) {
            if (!pressed[0])
                return;
            pressed[0] = false;
            n2.b_2 btn = event.d();
            if (btn == null)
                return;
            n2.b_2 grp = btn.j0();
            if (grp == null)
                return;
            grp.J(v1.b_2.i.d().e(v1.b_2.e, 1.0f));
            grp.Z0(1.0f);
            super.c(event, x, y, pointer, fromActor);
        }

        @Override
        public boolean i(f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 btn = event.d();
            if (btn == null)
                return false;
            n2.b_2 grp = btn.j0();
            if (grp == null)
                return false;
            pressed[0] = true;
            pressPoint[0] = grp.q0();
            pressPoint[1] = grp.s0();
            grp.J(v1.b_2.e.d().e(v1.b_2.i, 0.2f));
            grp.Z0(0.95f);
            return true;
        }

        @Override
        public void k(f_2 event, float x, float y, int pointer, int button) {
            n2.b_2 btn = event.d();
            if (btn == null)
                return;
            n2.b_2 grp = btn.j0();
            if (grp == null)
                return;

            // Confirm only when released inside the button
            if (x >= 0 && x <= grp.p0() && y >= 0 && y <= grp.f0()) {
                // This is the only place enteredText is set. It happens before dismiss, so
                // onResume sees it.
                enteredText = textField.E1();
                InputDialog.this.n0().j0().d1(i_2.disabled);
                h_2.d.g(false);
                InputDialog.this.dismiss();
            }

            grp.J(v1.b_2.i.d().e(v1.b_2.e, 1.0f));
            grp.Z0(1.0f);
            pressed[0] = false;
            super.k(event, x, y, pointer, button);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        K0();
        // Blank or whitespace-only input saves nothing and skips onConfirm. Non-blank text is
        // saved untrimmed.
        if (enteredText != null && enteredText.trim().length() > 0) {
            PlayerPrefs.setPlayer2Name(enteredText);
            if (onConfirm != null)
                onConfirm.run();
        }
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public boolean onBackPressed() {
        // Until a confirming release has stored text, the parent's back handling is not called.
        if(enteredText == null)
            return false;
        return super.onBackPressed();
    }

    @Override public void show() {
        super.show();
    }
}
