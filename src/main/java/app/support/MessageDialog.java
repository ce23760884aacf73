package app.support;

import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import app.resources.Strings;
import app.ui.assets.ShapeResources;

import p2.h_2;
import p2.k_2;
import p2.p_2;

import q2.j_2;

import v1.b_2;

public class MessageDialog extends Dialog{

    private h_2 messageLabel;

    private Runnable onDone = null;

    /**
     * onDone may be null. When set, it runs from onResume, after the parent's resume.
     */
    public MessageDialog(float w, float h, final BaseScreen screen, String title, String message, Runnable onDone) {
        super(w, h, screen);
        this.onDone = onDone;

        // Panel height is two thirds of h, and padding is 2.5% of that. For h = 600, ph = 396 and
        // pad = 9.9. The list and label sizes below subtract pad twice plus labelBackground's
        // height.
        float ph = h*0.66f;
        float pad = ph*0.025f;
        panel.b1(w*0.65f,ph);
        createDefaultIcon();
        setTitle(title);

        p_2 lst = new p_2();
        float pw = panel.p0();
        lst.b1(pw-pad*2,ph-pad*2-labelBackground.f0());
        lst.W0(pad,pad);
        panel.m1(lst);

        j_2 left = new j_2(ShapeResources.ovalDisable);
        j_2 down = new j_2(ShapeResources.defaultScroll);
        new j_2(ShapeResources.defaultRoundLarge);
        j_2 up = new j_2(ShapeResources.defaultScroll);
        j_2 right = new j_2(ShapeResources.defaultRoundLarge);

        k_2.d_2 hdrDrawables = new k_2.d_2(left, down, down, up, right);
        p_2 header = new p_2();
        header.W0(pad/2,pad/2);

        k_2 hdrLayout = new k_2(header, hdrDrawables);
        hdrLayout.j2(true,false);
        header.c2(10).Q1().d().p(4);

        h_2.a_2 labelStyle = new h_2.a_2(Strings.textFont, b_2.e);
        messageLabel = new h_2(message,labelStyle);
        messageLabel.y1(true);
        messageLabel.f1(pw-pad*2);
        messageLabel.S0(ph-pad*2-labelBackground.f0());
        messageLabel.s1(1);
        messageLabel.g1(pad);
        messageLabel.h1(pad);

        header.J1(messageLabel).s(lst.p0()-panel.p0()*0.1f).c().h().r();
        header.e2();
        lst.J1(hdrLayout).e();

        createCloseButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every onResume, not only the first one.
        if (onDone != null)
            onDone.run();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    public void setCount(int c){
        messageLabel.s1(c);
    }
}
